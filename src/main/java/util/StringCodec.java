package util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes one line of a persisted file (estimator samples, log entries) so that it holds no
 * line breaks: Base64 of its UTF-8 bytes.
 */
public final class StringCodec {
    private StringCodec() {
    }

    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
