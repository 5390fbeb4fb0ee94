/*
 * Parses a two-field message made of a varint flag and a text string.
 */
package app.messages;

import proto.wire.MessageParser;
import proto.wire.WireReader;

public final class Flag extends MessageParser {

    public boolean enabled;
    public String text;

    @Override
    public final boolean mergeFrom(int tag, WireReader input) {
        switch(tag) {
            case 8:
                // The whole value is read as 64-bit and any nonzero value counts as true, so 2 and
                // -1 both set enabled.
                this.enabled = input.readInt64() != 0;
                return true;
            case 18:
                this.text = input.readString();
                return true;
            default:
                input.skipField(tag);
                return true;
        }
    }
}
