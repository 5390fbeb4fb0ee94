package S0;

// Stand-in for the media player library's assertion helpers (R8-renamed).
public final class g_2 {

    /** Throws when the state does not hold. */
    public static void z(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
