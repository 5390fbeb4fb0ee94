/*
 * Creates one single-thread executor on first request and returns it to every later caller.
 */
package app.location.wrapper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The one background thread of the network-type observer.
 */
public final class NetworkTypeExecutor {
    public static Executor executor;

    /**
     * Synchronized so concurrent first calls cannot create two executors.
     */
    public static synchronized Executor backgroundExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
