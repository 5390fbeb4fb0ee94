package R4;

/**
 * A failed statement on the upload database.
 */
public final class c_2 extends Exception {
    public c_2(String message) {
        super(message);
    }
}
