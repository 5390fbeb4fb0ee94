package C0;

public final class d {

    /** Throws with the message when the state does not hold. */
    public static void g(String message, boolean state) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }
}
