package app.messages;

import proto.util.ProtoUtil;
import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Payload extends MessageParser {

    public byte[] data;
    public String checksum;
    public long timestamp;

    public int codec;
    public int size;
    public int delta;
    public int flags;
    public int width;
    public int height;
    public int depth;
    public int channels;


    @Override
    public final void writeTo(WireWriter output) {
        if (timestamp != 0) {
            output.writeTag(1, 0);
            output.writeRawVarint64(timestamp);
        }
        if (ProtoUtil.hasBytes(data)) {
            // length-delimited: tag, length, raw bytes
            output.writeTag(2, 2);
            // The length prefix must come before the bytes; a reader takes exactly data.length
            // bytes after it.
            output.writeRawVarint32(data.length);
            output.stream.write(data, 0, data.length);
        }
        if (codec != 0) {
            output.writeInt32(3, codec);
        }
        if (size != 0) {
            output.writeInt32(4, size);
        }
        if (delta != 0) {
            // Zigzag sint32 keeps small negatives short: -1 goes out as 1, 1 as 2.
            output.writeSInt32(5, delta);
        }
        if (flags != 0) {
            output.writeInt32(6, flags);
        }
        if (ProtoUtil.hasText(checksum)) {
            output.writeString(checksum, 8);
        }
        if (width != 0) {
            output.writeInt32(9, width);
        }
        if (height != 0) {
            output.writeInt32(10, height);
        }
        if (depth != 0) {
            output.writeInt32(11, depth);
        }
        if (channels != 0) {
            output.writeInt32(12, channels);
        }
    }
}
