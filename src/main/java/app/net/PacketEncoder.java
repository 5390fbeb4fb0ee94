package app.net;

import android.util.Base64;

/**
 * Text form of an upload packet for logs: the id and the Base64 payload.
 */
public final class PacketEncoder {
    private PacketEncoder() {
    }

    public static String encode(byte[] data, int id) {
        return id + ":" + Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
