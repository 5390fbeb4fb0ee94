package app.core;

/**
 * Turns an access point's MAC address into the numeric id the offline tables are keyed by. Any
 * other text throws NumberFormatException, which the callers treat as "no id".
 */
public final class IdCodec {
    public long toId(String mac) {
        String hex = mac.replace(":", "");
        if (hex.length() != 12) {
            throw new NumberFormatException("not a MAC address: " + mac);
        }
        return Long.parseLong(hex, 16);
    }
}
