package app.core;

import com.google.flatbuffers.FlatBufferBuilder;

/**
 * The binary table builder of the GNSS reports: a FlatBuffers builder with the short slot forms
 * the encoders call. A slot holding its default (0) is left out, as generated FlatBuffers code does.
 */
public final class GnssMessageBuilder extends FlatBufferBuilder {

    public GnssMessageBuilder() {
        super(1024);
    }

    public void addByte(byte value, int field) {
        addByte(field, value, 0);
    }

    public void addShort(int field, short value) {
        addShort(field, value, 0);
    }

    public void addLong(long value, int field) {
        addLong(field, value, 0L);
    }

    public void addDouble(int field, double value) {
        addDouble(field, value, 0.0);
    }

    public void addOffsetField(int field, int offset) {
        addOffset(field, offset, 0);
    }

    public byte[] toByteArray() {
        return sizedByteArray();
    }
}
