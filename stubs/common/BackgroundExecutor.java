// Stands in for media3's BackgroundExecutor: one shared background thread.
package common;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class BackgroundExecutor {
    private static Executor executor;

    public static synchronized Executor get() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }
}
