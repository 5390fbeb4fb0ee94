/*
 * Parses three varint fields; Document seeds them with 1, 2 and 3 before reading, and a field
 * absent from the stream leaves its seed in place.
 */
package app.messages;

import proto.wire.MessageParser;
import proto.wire.WireReader;

public final class Interval extends MessageParser {
    public long start;
    public long end;
    public int interval;

    @Override
    public final boolean mergeFrom(int tag, WireReader input) {
        switch(tag) {
            case 8:
                this.start = input.readInt64();
                return true;
            case 16:
                this.end = input.readInt64();
                return true;
            case 24:
                // Field 3 is read as a 32-bit varint, while fields 1 and 2 use the 64-bit read.
                this.interval = input.readRawVarint32();
                return true;
            default:
                input.skipField(tag);
                return true;
        }
    }
}
