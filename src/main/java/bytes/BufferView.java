package bytes;

import java.nio.ByteBuffer;

/**
 * A view of a byte buffer; mode 1 reads it in the buffer's own byte order.
 */
public final class BufferView {
    public final ByteBuffer buffer;
    public final int mode;

    public BufferView(ByteBuffer buffer, int mode) {
        this.buffer = buffer;
        this.mode = mode;
    }
}
