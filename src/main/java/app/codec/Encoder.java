package app.codec;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a collected line for the writer, tagged with the session it belongs to.
 */
public final class Encoder {
    private Encoder() {
    }

    public static byte[] encode(String text, String sessionId) {
        return (sessionId + "," + text).getBytes(StandardCharsets.UTF_8);
    }
}
