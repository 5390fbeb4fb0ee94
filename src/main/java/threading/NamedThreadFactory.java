/*
 * Names threads with a counter private to each factory and applies one daemon setting to every
 * thread.
 */
package threading;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Numbered worker threads; daemon ones when asked.
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final AtomicInteger count = new AtomicInteger();
    private final boolean daemon;

    public NamedThreadFactory(boolean daemon) {
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable task) {
        // incrementAndGet starts at 1, so the first thread is pool-thread-1; separate factories
        // repeat the same names.
        Thread thread = new Thread(task, "pool-thread-" + count.incrementAndGet());
        thread.setDaemon(daemon);
        return thread;
    }
}
