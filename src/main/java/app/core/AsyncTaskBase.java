package app.core;

/**
 * A pool task: runTask does the work, then the pool's listener is told, so it can drop the task
 * from its pending map.
 */
public abstract class AsyncTaskBase implements Runnable {
    public TaskListener listener;

    public abstract void runTask();

    @Override
    public void run() {
        try {
            runTask();
        } catch (Throwable th) {
            Log2.error("TPool", "run", th);
        }
        if (listener != null) {
            listener.onTaskComplete(this);
        }
    }
}
