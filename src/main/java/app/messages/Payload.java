/*
 * Serializes a message of one 64-bit key, one byte blob, one string and eight 32-bit integers, in
 * ascending field order from 1 to 12 with no field 7. Each value is written only when it is
 * nonzero or accepted by hasBytes or hasText.
 */
package app.messages;

import proto.util.ProtoUtil;
import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Payload extends MessageParser {

    public byte[] value;
    public String label;
    public long key;

    public int type;
    public int count;
    public int start;
    public int end;
    public int size;
    public int offset;
    public int length;
    public int time;


    @Override
    public final void writeTo(WireWriter output) {
        // key is written as a raw varint after a wire-type-0 tag with no zigzag step, so a
        // negative key takes the full ten bytes.
        if (key != 0) {
            output.writeTag(1, 0);
            output.writeRawVarint64(key);
        }
        if (ProtoUtil.hasBytes(value)) {
            // length-delimited: tag, length, raw bytes
            output.writeTag(2, 2);
            // The length prefix must come before the bytes; a reader takes exactly value.length
            // bytes after it.
            output.writeRawVarint32(value.length);
            output.stream.write(value, 0, value.length);
        }
        if (type != 0) {
            output.writeInt32(3, type);
        }
        if (count != 0) {
            output.writeInt32(4, count);
        }
        // start is the only integer here that is zigzag encoded, so -1 goes out as 1; the other
        // integers go through writeInt32.
        if (start != 0) {
            output.writeSInt32(5, start);
        }
        if (end != 0) {
            output.writeInt32(6, end);
        }
        if (ProtoUtil.hasText(label)) {
            output.writeString(label, 8);
        }
        if (size != 0) {
            output.writeInt32(9, size);
        }
        if (offset != 0) {
            output.writeInt32(10, offset);
        }
        if (length != 0) {
            output.writeInt32(11, length);
        }
        if (time != 0) {
            output.writeInt32(12, time);
        }
    }
}
