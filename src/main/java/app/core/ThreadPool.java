/*
 * Builds two executors at class load, sized from the processor count; the global one is kept in
 * globalPool, while the network one gets a higher priority and is not stored here. Each instance
 * wraps a ThreadPoolExecutor built from a ThreadPoolConfig, along with a pending-task map and a
 * NetworkDispatcher that is given this pool. Idle core threads are allowed to time out. If
 * building the executor fails, the error is logged and executor is left unassigned.
 */
package app.core;

import app.pool.ThreadPoolBuilder;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ThreadPool extends TaskPoolBase {
    public static final ThreadPool globalPool;

    static {
        NamedThreadFactory namedThreadFactory = new NamedThreadFactory();
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // With 6 processors: network core max(4, min(6,8)) = 6 and max min(12,16) = 12; global
        // core max(2, min(3,4)) = 3 and max min(6,8) = 6.
        int networkCoreSize = Math.max(4, Math.min(availableProcessors, 8));
        int networkMaxSize = Math.min(availableProcessors * 2, 16);
        int globalCoreSize = Math.max(2, Math.min(availableProcessors / 2, 4));
        int globalMaxSize = Math.min(availableProcessors, 8);
        ThreadPoolBuilder builder = new ThreadPoolBuilder();
        builder.threadFactory = namedThreadFactory;
        builder.name = "amap-global-threadPool";
        if (globalCoreSize <= 0) {
            throw new NullPointerException("corePoolSize  must > 0!");
        }
        builder.corePoolSize = globalCoreSize;
        if (globalMaxSize <= 0) {
            throw new NullPointerException("maxPoolSize  must > 0!");
        }
        builder.maxPoolSize = globalMaxSize;
        globalPool = new ThreadPool(builder.build());
        ThreadPoolBuilder networkBuilder = new ThreadPoolBuilder();
        networkBuilder.threadFactory = namedThreadFactory;
        networkBuilder.name = "amap-network-threadPool";
        if (networkCoreSize <= 0) {
            throw new NullPointerException("corePoolSize  must > 0!");
        }
        networkBuilder.corePoolSize = networkCoreSize;
        if (networkMaxSize <= 0) {
            throw new NullPointerException("maxPoolSize  must > 0!");
        }
        networkBuilder.maxPoolSize = networkMaxSize;
        networkBuilder.priority = 9;
        new ThreadPool(networkBuilder.build());
    }

    public ThreadPool(ThreadPoolConfig threadPoolConfig) {
        this.pendingTasks = new ConcurrentHashMap();
        this.completionListener = new NetworkDispatcher(this);
        try {
            String name = threadPoolConfig.name;
            ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(threadPoolConfig.corePoolSize, threadPoolConfig.maxPoolSize, threadPoolConfig.keepAliveSeconds, TimeUnit.SECONDS, threadPoolConfig.workQueue, threadPoolConfig);
            this.executor = threadPoolExecutor;
            // Core threads also exit after keepAliveSeconds of idling, so an idle pool can shrink
            // to no threads.
            threadPoolExecutor.allowCoreThreadTimeOut(true);
        } catch (Throwable e) {
            Log2.error("TPool", "ThreadPool", e);
            e.printStackTrace();
        }
    }
}
