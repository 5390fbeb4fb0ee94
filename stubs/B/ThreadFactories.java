package B;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

// Stand-in for camera2-pipe's thread helpers (an AAR not on Maven Central): the default factory,
// numbered thread names and a scheduled pool.
public final class ThreadFactories {
    public static final ThreadFactory DEFAULT = Executors.defaultThreadFactory();

    public static ThreadFactory withPrefix(ThreadFactory factory, String prefix) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = factory.newThread(runnable);
            thread.setName(prefix + count.incrementAndGet());
            return thread;
        };
    }

    public static ScheduledExecutorService newScheduledPool(ThreadFactory factory, int threads) {
        return Executors.newScheduledThreadPool(threads, factory);
    }
}
