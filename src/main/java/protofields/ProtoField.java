package protofields;

import java.nio.ByteBuffer;

/**
 * A length-delimited field: its number and payload.
 */
public final class ProtoField {
    public final int tag;
    public final ByteBuffer payload;

    public ProtoField(int tag, ByteBuffer payload) {
        this.tag = tag;
        this.payload = payload;
    }
}
