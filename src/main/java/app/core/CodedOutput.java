/*
 * Encodes the protobuf wire format. Each write method first emits a tag varint, which is the field
 * number shifted left three bits and ORed with the wire type. It then writes the value as a
 * varint, as little-endian fixed bytes, or as a length-prefixed byte run. The compute methods
 * predict encoded sizes without writing anything. Stream IOExceptions surface as
 * UncheckedIOException.
 */
package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Writes protobuf fields (tag, then value) to a stream.
 */
public final class CodedOutput {
    public final OutputStream out;

    public CodedOutput(OutputStream out) {
        this.out = out;
    }

    public static int computeTagSize(int fieldNumber) {
        return computeUInt64SizeNoTag((long) fieldNumber << 3);
    }

    /**
     * Counts 7-bit groups. For 300, 300 & ~0x7F is 256, so it shifts to 2, which fits, giving two
     * bytes; 0 still takes one byte.
     */
    public static int computeUInt64SizeNoTag(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            value >>>= 7;
            size++;
        }
        return size;
    }

    public static int computeBytesSize(int fieldNumber, ByteString value) {
        return computeTagSize(fieldNumber) + computeUInt64SizeNoTag(value.size()) + value.size();
    }

    public void writeTag(int fieldNumber, int wireType) {
        writeVarint((long) fieldNumber << 3 | wireType);
    }

    public void writeUInt64(long value, int fieldNumber) {
        writeTag(fieldNumber, 0);
        writeVarint(value);
    }

    public void writeFixed64(long value, int fieldNumber) {
        writeTag(fieldNumber, 1);
        writeLittleEndian(value, 8);
    }

    public void writeBytes(int fieldNumber, ByteString value) {
        writeTag(fieldNumber, 2);
        writeVarint(value.size());
        write(value.bytes);
    }

    public void writeFixed32(int fieldNumber, int value) {
        writeTag(fieldNumber, 5);
        writeLittleEndian(value, 4);
    }

    /**
     * Writes the low 7 bits first and sets the high bit on every byte but the last, so 300 becomes
     * 0xAC 0x02.
     */
    private void writeVarint(long value) {
        while ((value & ~0x7FL) != 0) {
            writeByte((int) value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    /**
     * Writes the least significant byte first; a count of 4 writes only the low 32 bits, so an
     * int's sign extension has no effect.
     */
    private void writeLittleEndian(long value, int count) {
        for (int i = 0; i < count; i++) {
            writeByte((int) (value >> (8 * i)) & 0xFF);
        }
    }

    private void writeByte(int value) {
        try {
            out.write(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void write(byte[] bytes) {
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
