package coroutines;

import java.util.concurrent.Callable;

import context.EmptyContext;

/**
 * Runs a task to its end on the calling thread and returns its result.
 */
public final class BlockingRunner {
    private BlockingRunner() {
    }

    public static Object run(EmptyContext context, Callable<Object> task) {
        try {
            return task.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
