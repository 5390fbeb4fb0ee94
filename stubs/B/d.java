package B;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

// Stand-in for camera2-pipe's thread helpers (an AAR not on Maven Central; R8-renamed): b the
// default factory, b(factory, prefix) numbered thread names, a(factory, n) a scheduled pool.
public final class d {
    public static final ThreadFactory b = Executors.defaultThreadFactory();

    public static ThreadFactory b(ThreadFactory factory, String prefix) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = factory.newThread(runnable);
            thread.setName(prefix + count.incrementAndGet());
            return thread;
        };
    }

    public static ScheduledExecutorService a(ThreadFactory factory, int threads) {
        return Executors.newScheduledThreadPool(threads, factory);
    }
}
