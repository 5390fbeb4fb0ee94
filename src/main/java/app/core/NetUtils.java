/*
 * Small network helpers: an HTTP proxy built from the JVM's http.proxyHost and http.proxyPort
 * properties, AES/CBC encryption with a key cut or zero-padded to 16 bytes, and an MD5 hex digest.
 * Each helper catches its failures and returns a fallback instead of throwing.
 */
package app.core;

import android.content.Context;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class NetUtils {
    /**
     * The system's HTTP proxy, or null for a direct connection.
     */
    public static Proxy getProxy(Context context) {
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // A missing host or port means a direct connection; an empty port string goes on to
        // parseInt and lands in the catch.
        if (host == null || host.isEmpty() || port == null) {
            return null;
        }
        try {
            // The address is left unresolved, so no DNS lookup happens here.
            return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host, Integer.parseInt(port)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * AES/CBC with the first 16 key bytes and the SDK's IV; null on failure.
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
        try {
            byte[] keyBytes = new byte[16];
            // A 10-byte key fills bytes 0 to 9 and leaves the last six zero; a 20-byte key loses
            // its last four.
            System.arraycopy(key, 0, keyBytes, 0, Math.min(16, key.length));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(ByteWriter.iv()));
            return cipher.doFinal(data);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * MD5 as lower-case hex.
     */
    public static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // The mask turns a signed byte such as -1 into 255, which prints as ff, two digits
                // per byte.
                hex.append(String.format("%02x", b & 255));
            }
            return hex.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
