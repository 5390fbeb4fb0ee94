package listener;

import android.os.HandlerThread;

/**
 * A worker thread with a looper; its task runs once the looper is ready, on that thread.
 */
public final class LooperThread extends HandlerThread {
    public final Runnable task;

    public LooperThread(String name, int priority, Runnable task) {
        super(name, priority);
        this.task = task;
    }

    @Override
    protected void onLooperPrepared() {
        task.run();
    }
}
