/*
 * Parses one nested message from a wire stream. It keeps only field 3's string in value and reads
 * past fields 1, 2, 4 to 10 and 15, so the stream sits at the next tag afterwards. Catalog builds
 * one of these for each field-10 entry.
 */
package app.messages;

import proto.wire.MessageParser;
import proto.wire.WireReader;

public final class Annotation extends MessageParser {

    public String value;

    @Override
    public final boolean mergeFrom(int tag, WireReader input) {
        switch(tag) {
            case 10:
                input.readString();
                return true;
            case 18:
                input.readString();
                return true;
            case 26:
                value = input.readString();
                return true;
            case 32:
                input.readRawVarint32();
                return true;
            case 40:
                input.readRawVarint32();
                return true;
            case 48:
                input.readRawVarint32();
                return true;
            case 58:
                input.readString();
                return true;
            case 66:
                input.readString();
                return true;
            case 74:
                input.readString();
                return true;
            case 82:
                input.readString();
                return true;
            case 122:
                input.readRawBytes();
                return true;
            // Any other tag returns false without reading from input, unlike Catalog's default,
            // which skips the field and returns true.
            default:
                return false;
        }
    }
}
