package continuation;

import dispatch.MainDispatcher;

/**
 * A suspended caller (a coroutine continuation): resumed with a value or a failure, resumed on a
 * dispatcher after a delay, or cancelled.
 */
public interface ResumableTask {
    void resumeWith(Object result);

    void resumeOn(MainDispatcher dispatcher);

    boolean cancel(Throwable cause);
}
