package app.core;

import java.io.OutputStream;

/**
 * A protobuf output; writer is what schemas are handed, this output itself.
 */
public final class CodedOutputWriter {
    public final CodedOutput out;
    public final Object writer;

    public CodedOutputWriter(OutputStream out) {
        this.out = new CodedOutput(out);
        this.writer = this;
    }

    public void writeTag(int fieldNumber, int wireType) {
        out.writeTag(fieldNumber, wireType);
    }
}
