package app.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns an access point's MAC address, or a cell's key ("mcc:mnc:lac:cid", CDMA "sid:nid:bid"),
 * into the numeric id the offline tables are keyed by. Any other text throws
 * NumberFormatException, which the callers treat as "no id".
 */
public final class IdCodec {
    public long toId(String mac) {
        String hex = mac.replace(":", "");
        if (hex.length() == 12 && mac.length() == 17) {
            return Long.parseLong(hex, 16);
        }
        if (!mac.matches("\\d+(:\\d+){2,3}")) {
            throw new NumberFormatException("not a MAC address or cell key: " + mac);
        }
        // A cell key has no fixed width, so its id is the first 63 bits of its digest.
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(mac.getBytes(StandardCharsets.UTF_8));
            long id = 0;
            for (int i = 0; i < 8; i++) {
                id = (id << 8) | (digest[i] & 0xff);
            }
            return id & Long.MAX_VALUE;
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
