package app.core;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * A protobuf output: G writes a field tag as a varint; l is the writer handed to schemas, this
 * output itself.
 */
public final class I_2 {
    public final OutputStream out;
    public final Object l;

    public I_2(OutputStream out) {
        this.out = out;
        this.l = this;
    }

    public void G(int fieldNumber, int wireType) {
        writeVarint((fieldNumber << 3) | wireType);
    }

    public void writeVarint(int value) {
        try {
            while ((value & ~0x7F) != 0) {
                out.write((value & 0x7F) | 0x80);
                value >>>= 7;
            }
            out.write(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
