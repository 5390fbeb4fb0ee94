package app.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A pool's settings, and the factory of its threads: each is named from name and numbered, and
 * runs at the configured priority.
 */
public final class ThreadPoolConfig implements ThreadFactory {
    public final ThreadFactory threadFactory;
    public final AtomicInteger count = new AtomicInteger();
    public String name;
    public int corePoolSize;
    public int maxPoolSize;
    public int priority = Thread.NORM_PRIORITY;
    public long keepAliveSeconds;
    public BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();

    public ThreadPoolConfig(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = threadFactory.newThread(runnable);
        int number = count.incrementAndGet();
        thread.setName(name.contains("%d") ? String.format(name, number) : name + "-" + number);
        thread.setPriority(priority);
        return thread;
    }
}
