/*
 * Serializes a three-part version as fields 1 to 3 and omits any zero part, so version 2.0.1
 * writes only fields 1 and 3; Envelope sends it as field 5.
 */
package app.messages;

import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Version extends MessageParser {

    public int major;
    public int minor;
    public int patch;

    @Override
    public final void writeTo(WireWriter output) {
        if (major != 0) {
            output.writeInt32(1, major);
        }
        if (minor != 0) {
            output.writeInt32(2, minor);
        }
        if (patch != 0) {
            output.writeInt32(3, patch);
        }
    }
}
