package proto.util;

public final class ProtoUtil {

    public static boolean hasBytes(byte[] bytes) {
        return bytes != null && bytes.length > 0;
    }

    public static boolean hasText(String text) {
        return text != null && !text.isEmpty();
    }
}
