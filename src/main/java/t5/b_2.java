package t5;

import java.io.Closeable;

import common.AddressFormatter;

public final class b_2 {

    /** Closes, ignoring null and any failure. */
    public static void b(Closeable closeable) {
        AddressFormatter.closeQuietly(closeable);
    }

    /** Null or empty text. */
    public static boolean o(String text) {
        return AddressFormatter.isEmpty(text);
    }
}
