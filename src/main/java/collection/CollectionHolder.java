package collection;

import android.os.HandlerThread;

/**
 * The collection manager's worker; TaskRunner case 18 quits its thread.
 */
public final class CollectionHolder {
    public final Worker worker;

    public CollectionHolder(HandlerThread thread) {
        this.worker = new Worker(thread);
    }

    public static final class Worker {
        public final HandlerThread thread;

        Worker(HandlerThread thread) {
            this.thread = thread;
        }
    }
}
