package t5;

import java.io.Closeable;

public final class b_2 {

    /** Closes, ignoring null and any failure. */
    public static void b(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // nothing to do: the result was already read
        }
    }

    /** Null or empty text. */
    public static boolean o(String text) {
        return text == null || text.length() == 0;
    }
}
