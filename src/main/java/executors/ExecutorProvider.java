package executors;

import android.os.Handler;
import android.os.Looper;

import com.google.common.util.concurrent.MoreExecutors;

import java.util.concurrent.Executor;

/**
 * The main-thread executor and the executor that runs a task at once on the caller's thread.
 */
public final class ExecutorProvider {
    private static volatile Executor main;

    private ExecutorProvider() {
    }

    public static Executor mainExecutor() {
        if (main == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            main = handler::post;
        }
        return main;
    }

    public static Executor directExecutor() {
        return MoreExecutors.directExecutor();
    }
}
