package app.core;

import java.io.OutputStream;

/**
 * A protobuf output: G writes a field tag; l is the writer handed to schemas, this output itself.
 */
public final class I_2 {
    public final CodedOutput out;
    public final Object l;

    public I_2(OutputStream out) {
        this.out = new CodedOutput(out);
        this.l = this;
    }

    public void G(int fieldNumber, int wireType) {
        out.writeTag(fieldNumber, wireType);
    }
}
