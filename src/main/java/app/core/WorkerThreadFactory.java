package app.core;

import listener.LooperThread;

/**
 * Makes the named worker threads; the caller starts them.
 */
public final class WorkerThreadFactory {
    public LooperThread newThread(String name, int priority, Runnable task) {
        return new LooperThread(name, priority, task);
    }
}
