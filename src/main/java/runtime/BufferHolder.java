package runtime;

import java.nio.ByteBuffer;

import bytes.BufferView;

/**
 * A byte buffer and its reader. Kind 29: the offline request buffer.
 */
public final class BufferHolder {
    public final int kind;
    public ByteBuffer buffer;
    public BufferView reader;

    public BufferHolder(int kind, boolean unused) {
        this.kind = kind;
    }
}
