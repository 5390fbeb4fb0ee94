package K5;

import android.util.Base64;

public final class Base64Text {

    /** Bytes as text for the request: Base64 without line breaks. */
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
