package listener;

import android.os.HandlerThread;

/**
 * A worker thread with a looper; its task runs once the looper is ready, on that thread.
 */
public final class WcsListener extends HandlerThread {
    public final Runnable task;

    public WcsListener(String name, int priority, Runnable task) {
        super(name, priority);
        this.task = task;
    }

    @Override
    protected void onLooperPrepared() {
        task.run();
    }
}
