package app.core;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

/**
 * Request signing: a timestamp and a signature over (app identity, timestamp, data). The
 * product's own signing algorithm is not in the code; this one is a SHA-256 digest, which the
 * stand-in servers do not check.
 */
public final class SecurityUtils {
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String sign(Context context, String timestamp, String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            String text = AppInfo.getSha1AndPackage(context) + ":" + timestamp + ":" + data;
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString();
        } catch (Throwable e) {
            return "";
        }
    }

    public static String encode(byte[] data, int length) {
        return Base64.encodeToString(data, 0, length, Base64.NO_WRAP);
    }

    public static PublicKey toPublicKey(String text) throws Exception {
        byte[] der = Base64.decode(text, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }
}
