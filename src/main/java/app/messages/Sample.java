/*
 * Parses a nested message of two strings, two fixed 64-bit doubles, a unit string and a varint
 * count. ExtendedSample extends this class and repeats every case to add field 7.
 */
package app.messages;

import proto.wire.MessageParser;
import proto.wire.WireReader;

public class Sample extends MessageParser {
    public String id;
    public String type;
    public double lowerBound;
    public double upperBound;
    public String unit;
    public int sampleCount;

    @Override
    public boolean mergeFrom(int tag, WireReader input) {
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
            // Any other tag, field 7 included, returns false without reading.
            default:
                return false;
        }
    }
}
