/*
 * Holds one ByteBuffer, set at construction and never reassigned.
 */
package buffers;

import java.nio.ByteBuffer;

/**
 * A buffer to decode.
 */
public final class BufferSource {
    public final ByteBuffer buffer;

    public BufferSource(ByteBuffer buffer) {
        this.buffer = buffer;
    }
}
