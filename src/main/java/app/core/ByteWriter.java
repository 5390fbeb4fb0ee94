package app.core;

import java.nio.charset.StandardCharsets;

/**
 * Text to the bytes that go on the wire.
 */
public final class ByteWriter {
    private ByteWriter() {
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
