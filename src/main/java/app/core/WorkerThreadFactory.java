package app.core;

import listener.WcsListener;

/**
 * Makes the named worker threads; the caller starts them.
 */
public final class WorkerThreadFactory {
    public WcsListener newThread(String name, int priority, Runnable task) {
        return new WcsListener(name, priority, task);
    }
}
