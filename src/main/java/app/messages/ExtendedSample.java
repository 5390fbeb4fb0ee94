/*
 * Parses the same fields with the same tags as Sample and adds field 7 as a varint stored in
 * extra; Report uses it for its fields 5 and 6.
 */
package app.messages;

import proto.wire.WireReader;

public final class ExtendedSample extends Sample {

    public int extra;

    @Override
    public final boolean mergeFrom(int tag, WireReader input) {
        switch(tag) {

            case 10:
                this.id = input.readString();
                return true;
            case 18:
                this.type = input.readString();
                return true;
            case 25:
                this.lowerBound = input.readDouble();
                return true;
            case 33:
                this.upperBound = input.readDouble();
                return true;
            case 42:
                this.unit = input.readString();
                return true;
            case 48:
                this.sampleCount = input.readRawVarint32();
                return true;
            case 56:
                this.extra = input.readRawVarint32();
                return true;
            // Tags outside fields 1 to 7 return false without being read, and so does a field 7
            // sent with another wire type.
            default:
                return false;
        }
    }
}
