package proto.wire;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the format WireReader reads: tags and varints. Messages write longs, bytes and doubles
 * themselves; a double goes out as a varint of its raw bits, as WireReader.readDouble reads it.
 */
public final class WireWriter {
    public final ByteArrayOutputStream stream = new ByteArrayOutputStream();

    public void writeRawVarint32(int value) {
        while ((value & ~0x7F) != 0) {
            stream.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        stream.write(value);
    }

    public void writeRawVarint64(long value) {
        while ((value & ~0x7FL) != 0) {
            stream.write((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        stream.write((int) value);
    }

    public void writeTag(int field, int wireType) {
        writeRawVarint32(field << 3 | wireType);
    }

    public void writeInt32(int field, int value) {
        writeTag(field, 0);
        if (value >= 0) {
            writeRawVarint32(value);
        } else {
            // Sign-extended to ten bytes, so readInt64 gets the same negative value back.
            writeRawVarint64(value);
        }
    }

    public void writeSInt32(int field, int value) {
        writeTag(field, 0);
        writeRawVarint32(value << 1 ^ value >> 31);
    }

    public void writeString(String value, int field) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeTag(field, 2);
        writeRawVarint32(bytes.length);
        stream.write(bytes, 0, bytes.length);
    }

    public void writeMessage(int field, MessageParser message) {
        // Messages have no size method, so the child is written to its own buffer first.
        WireWriter child = new WireWriter();
        message.writeTo(child);
        byte[] bytes = child.stream.toByteArray();
        writeTag(field, 2);
        writeRawVarint32(bytes.length);
        stream.write(bytes, 0, bytes.length);
    }
}
