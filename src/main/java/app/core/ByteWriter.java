package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public final class ByteWriter {
    /**
     * Writes one length byte, then the UTF-8 bytes, cut at 255; null or empty writes a single 0.
     */
    public static void writeString(OutputStream out, String value) throws IOException {
        byte[] bytes = toBytes(value);
        int length = Math.min(bytes.length, 255);
        out.write(length);
        out.write(bytes, 0, length);
    }

    public static byte[] toBytes(String value) {
        if (value == null) {
            return new byte[0];
        }
        return value.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Big-endian, two bytes.
     */
    public static byte[] lengthPrefix(int length) {
        return new byte[]{(byte) (length >> 8 & 255), (byte) (length & 255)};
    }

    // Hidden strings stay hidden: both return their argument unchanged.
    public static String decode(String text) {
        return text;
    }

    public static String decodeName(String text) {
        return text;
    }
}
