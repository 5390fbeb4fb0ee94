package S0;

// Stand-in for the media player library's assertion helpers.
public final class Assertions {

    /** Throws when the state does not hold. */
    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
