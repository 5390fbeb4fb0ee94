package b8;

/**
 * The Kotlin runtime's null checks, under the name the shrunk code calls them by.
 */
public final class g_2 {

    public static void b(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    public static void e(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
