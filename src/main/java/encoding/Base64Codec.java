package encoding;

import java.util.Base64;

public final class Base64Codec {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
