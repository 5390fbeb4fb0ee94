package encoding;

import java.util.Base64;

public final class Base64Codec {

    public static String encode(byte[] data) {
        // No bytes (a request without extra bytes) is no text, which the licence part then skips
        return data == null ? null : Base64.getEncoder().encodeToString(data);
    }
}
