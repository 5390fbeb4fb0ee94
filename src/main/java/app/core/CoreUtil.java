package app.core;

public final class CoreUtil {
    /**
     * The hex MD5 of text, as the client sends it in "c" and the service compares it. An empty
     * key gives an empty hash, which the service never accepts; nothing here throws.
     */
    public static String hash(String text) {
        return text == null || text.isEmpty() ? "" : NetUtils.hash(text);
    }
}
