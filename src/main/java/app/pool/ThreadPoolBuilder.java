package app.pool;

import app.core.NamedThreadFactory;
import app.core.ThreadPoolConfig;

import java.util.concurrent.ThreadFactory;

/**
 * Collects the settings of a pool; build() hands them to a ThreadPoolConfig. Unset values keep
 * the defaults below.
 */
public final class ThreadPoolBuilder {
    public ThreadFactory threadFactory;
    // May hold a "%d" that the thread number replaces.
    public String name = "pool-%d";
    public int corePoolSize = 2;
    public int maxPoolSize = 4;
    public int priority = Thread.NORM_PRIORITY;
    public int keepAliveSeconds = 30;

    public ThreadPoolConfig build() {
        ThreadPoolConfig config = new ThreadPoolConfig(threadFactory == null ? new NamedThreadFactory() : threadFactory);
        config.name = name;
        config.corePoolSize = corePoolSize;
        config.maxPoolSize = Math.max(corePoolSize, maxPoolSize);
        config.priority = priority;
        config.keepAliveSeconds = keepAliveSeconds;
        return config;
    }
}
