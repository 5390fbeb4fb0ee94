package I5;

/**
 * An interrupted wait, unchecked.
 */
public final class InterruptedWaitException extends RuntimeException {
    public InterruptedWaitException(Throwable cause) {
        super(cause);
    }
}
