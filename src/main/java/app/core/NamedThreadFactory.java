package app.core;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the pools' daemon threads, so an idle pool never keeps the process alive; the pool's
 * config names them.
 */
public final class NamedThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable);
        thread.setDaemon(true);
        return thread;
    }
}
