package app.messages;

import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Range extends MessageParser {

    public Variant detail;
    public long duration;

    public int min;
    public int max;
    public int step;
    public int offset;
    public int ordinal;
    public int group;
    public int bucket;
    public int span;
    public int total;

    @Override
    public final void writeTo(WireWriter output) {
        // Integer.MAX_VALUE is sent as 0xFFFF
        if (min != 0) {
            // A reader cannot tell a mapped MAX_VALUE from a real 65535; only min, max and step
            // are mapped.
            output.writeInt32(1, min == Integer.MAX_VALUE ? 0xFFFF : min);
        }
        if (max != 0) {
            output.writeInt32(2, max == Integer.MAX_VALUE ? 0xFFFF : max);
        }
        if (step != 0) {
            output.writeInt32(3, step == Integer.MAX_VALUE ? 0xFFFF : step);
        }
        if (duration != 0) {
            output.writeTag(4, 0);
            output.writeRawVarint64(duration);
        }
        if (offset != 0) {
            // Zigzag encoded, so a negative offset stays short.
            output.writeSInt32(5, offset);
        }
        if (ordinal != 0) {
            output.writeInt32(6, ordinal);
        }
        if (group != 0) {
            output.writeInt32(7, group);
        }
        if (bucket != 0) {
            output.writeInt32(8, bucket);
        }
        if (span != 0) {
            output.writeInt32(9, span);
        }
        if (detail != null) {
            // Nested as a length-delimited submessage under field 10.
            output.writeMessage(10, detail);
        }
        if (total != 0) {
            // Field 15 is the highest number whose tag still fits in one byte.
            output.writeInt32(15, total);
        }
    }
}
