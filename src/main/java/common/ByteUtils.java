package common;

public final class ByteUtils {
    public static final byte[] EMPTY_BYTES = new byte[0];

    private ByteUtils() {
    }

    /**
     * The proximity UUID of an iBeacon frame (bytes 2-17, after the 0x02 0x15 header) in the
     * dashed form, e.g. "e2c56db5-dffb-48d2-b060-d0f5a71096e0".
     */
    public static String toUuid(byte[] frame) {
        StringBuilder sb = new StringBuilder(36);
        for (int i = 2; i < 18; i++) {
            if (i == 6 || i == 8 || i == 10 || i == 12) {
                sb.append('-');
            }
            int b = frame[i] & 0xFF;
            if (b < 16) {
                sb.append('0');
            }
            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }
}
