package I5;

/**
 * An interrupted wait, unchecked.
 */
public final class a_2 extends RuntimeException {
    public a_2(Throwable cause) {
        super(cause);
    }
}
