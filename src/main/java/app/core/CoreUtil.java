package app.core;

import java.security.MessageDigest;

public final class CoreUtil {
    /**
     * The hex MD5 of text, as the client sends it in "c" and the service compares it. An empty
     * key gives an empty hash, which the service never accepts; nothing here throws.
     */
    public static String hash(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 255));
            }
            return sb.toString();
        } catch (Throwable th) {
            return "";
        }
    }
}
