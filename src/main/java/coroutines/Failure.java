package coroutines;

/**
 * A coroutine state that ended with an exception.
 */
public final class Failure {
    public final Throwable exception;
    public final boolean handled;

    public Failure(Throwable exception, boolean handled) {
        this.exception = exception;
        this.handled = handled;
    }
}
