package proto.util;

public final class ProtoUtil {

    public static boolean hasBytes(byte[] bytes) {
        return bytes != null && bytes.length > 0;
    }

    public static boolean hasText(String text) {
        return text != null && !text.isEmpty();
    }

    /**
     * The cell flags in the layout of the Wi-Fi flags: type from bit 4, the second value in bit 1,
     * the third in bit 0. Type 1 with 1 and 1 gives 19.
     */
    public static int packFlags(byte type, byte second, byte third) {
        return type << 4 | second << 1 | third;
    }

    /** A MAC address's bytes as one number, first byte highest; 0 for none. */
    public static long packBytes(byte[] bytes) {
        long value = 0L;
        if (bytes != null) {
            for (byte b : bytes) {
                value = value << 8 | (b & 0xff);
            }
        }
        return value;
    }
}
