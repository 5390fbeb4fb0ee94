/*
 * Parses a message of varints, a byte token and one zigzag-encoded offset. Fields 4, 5 and 7 are
 * read and dropped, and unknown tags are skipped.
 */
package app.messages;

import proto.wire.MessageParser;
import proto.wire.WireReader;

public final class Options extends MessageParser {

    public int window;
    public int mask;
    public byte[] token;

    public int offset;
    public int limit;

    @Override
    public final boolean mergeFrom(int tag, WireReader input) {
        switch(tag) {
            case 8:
                this.mask = input.readRawVarint32();
                return true;
            case 16:
                this.window = input.readRawVarint32();
                return true;
            case 24:
                this.limit = input.readRawVarint32();
                return true;
            case 32:
                input.readRawVarint32();
                return true;
            case 42:
                input.readString();
                return true;
            case 48:
                // zigzag-encoded sint32
                int raw = input.readRawVarint32();
                // Example: raw 3 gives 3 >>> 1 = 1 and -(3 & 1) = -1, and 1 ^ -1 = -2. Raw 4 gives
                // 2 ^ 0 = 2, so even raw values map to non-negative results.
                this.offset = (raw >>> 1) ^ -(raw & 1);
                return true;
            case 56:
                 input.readInt64();
                return true;
            case 98:
                this.token = input.readRawBytes();
                return true;
            default:
                input.skipField(tag);
                return true;
        }
    }
}
