package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import android.content.Context;

import org.json.JSONObject;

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

    // The IV comes from a hidden string; this one is not it.
    public static byte[] iv() {
        return new byte[16];
    }

    public static String toStr(byte[] data) {
        return data == null ? "" : new String(data, StandardCharsets.UTF_8);
    }

    public static boolean hasKey(String key, JSONObject json) {
        return json != null && json.has(key);
    }

    /**
     * "k1=v1&k2=v2" in key order, the form that is signed.
     */
    public static String joinParams(Map params) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (Object e : new TreeMap(params).entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                text.append(text.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return text.toString();
    }

    /**
     * A query string with its parameters sorted, so the signature does not depend on their order.
     */
    public static String normalizeQuery(String query) {
        if (query == null || query.isEmpty()) {
            return "";
        }
        String[] parts = query.split("&");
        java.util.Arrays.sort(parts);
        return String.join("&", parts);
    }

    /**
     * Keeps a refused auth reply with its session ids in the "auth" preferences.
     */
    public static void saveAuth(Context context, String csid, String gsid, JSONObject reply) {
        context.getSharedPreferences("auth", Context.MODE_PRIVATE).edit()
                .putString("csid", csid).putString("gsid", gsid).putString("reply", reply.toString()).apply();
    }
}
