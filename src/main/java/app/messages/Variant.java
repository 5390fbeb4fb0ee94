/*
 * Serializes five optional 32-bit ints as fields 1 to 5 and carries a variant code fixed at
 * construction; Range nests it as field 10.
 */
package app.messages;

import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Variant extends MessageParser {

    /**
     * Set once by the constructor; it only selects a branch in writeTo and is never written
     * itself.
     */
    public final int variant;

    public int primary;
    public int secondary;
    public int tertiary;
    public int time;
    public int kind;

    public Variant(int variant) {
        this.variant = variant;
    }

    @Override
    public final void writeTo(WireWriter output) {

        // Both branches write the same fields under the same numbers, so variant 0 and any other
        // value produce identical output.
        switch (variant) {
            case 0:
                // Zero fields are left out, so a Variant with all five fields at zero writes
                // nothing.
                if (primary != 0) {
                    output.writeInt32(1, primary);
                }
                if (secondary != 0) {
                    output.writeInt32(2, secondary);
                }
                if (tertiary != 0) {
                    output.writeInt32(3, tertiary);
                }
                if (time != 0) {
                    output.writeInt32(4, time);
                }
                if (kind != 0) {
                    output.writeInt32(5, kind);
                }

                break;
            default:
                if (primary != 0) {
                    output.writeInt32(1, primary);
                }
                if (secondary != 0) {
                    output.writeInt32(2, secondary);
                }
                if (tertiary != 0) {
                    output.writeInt32(3, tertiary);
                }
                if (time != 0) {
                    output.writeInt32(4, time);
                }
                if (kind != 0) {
                    output.writeInt32(5, kind);
                }
                break;
        }
    }
}
