package coroutines;

import java.util.concurrent.Callable;

import kotlin.coroutines.CoroutineContext;

/**
 * Runs a task to its end on the calling thread and returns its result.
 */
public final class BlockingRunner {
    private BlockingRunner() {
    }

    public static Object run(CoroutineContext context, Callable<Object> task) {
        try {
            return task.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
