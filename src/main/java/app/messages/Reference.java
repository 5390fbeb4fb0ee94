/*
 * Parses two string fields into primary and secondary; Document stores the result from its field
 * 5, and a repeated field overwrites the earlier value.
 */
package app.messages;

import proto.wire.MessageParser;
import proto.wire.WireReader;

public final class Reference extends MessageParser {
    public String primary;
    public String secondary;

    @Override
    public final boolean mergeFrom(int tag, WireReader input) {
        switch(tag) {
            case 10:
                this.primary = input.readString();
                return true;
            case 18:
                this.secondary = input.readString();
                return true;
            default:
                // Other tags are skipped and return true.
                input.skipField(tag);
                return true;
        }
    }
}
