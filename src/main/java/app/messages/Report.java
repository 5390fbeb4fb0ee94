/*
 * Parses a record with three doubles from fields 1 to 3, a title string, four nested samples and a
 * varint revision. Fields 5 and 6 are parsed as ExtendedSample and fields 7 and 8 as plain Sample,
 * each framed by the same push, read, pop sequence that Document uses. Unknown tags return false
 * without being read.
 */
package app.messages;

import java.io.IOException;
import proto.wire.MessageParser;
import proto.wire.WireReader;

public final class Report extends MessageParser {

    public double longitude;
    public double latitude;
    public double accuracy;
    public String title;
    public Sample tertiary;
    public ExtendedSample primary;
    public ExtendedSample secondary;
    public Sample quaternary;
    public int revision;

    @Override
    public final boolean mergeFrom(int tag, WireReader input) throws IOException {

        switch(tag) {
            // Tag 9 is field 1 with wire type 1, the fixed 64-bit form, which is why these three
            // fields use readDouble rather than a varint read.
            case 9:
                this.longitude = input.readDouble();
                return true;
            case 17:
                this.latitude = input.readDouble();
                return true;
            case 25:
                this.accuracy = input.readDouble();
                return true;
            case 34:
                this.title = input.readString();
                return true;
            case 42:
                int limit2 = pushLimit(input);
                ExtendedSample primarySample= new ExtendedSample();
                primarySample.readFrom(input);

                this.primary = primarySample;
                popLimit(limit2, input);
                return true;

            case 50:
                int limit3 = pushLimit(input);
                ExtendedSample secondarySample= new ExtendedSample();
                secondarySample.readFrom(input);
                this.secondary = secondarySample;
                popLimit(limit3, input);
                return true;

            case 58:

                int limit = pushLimit(input);
                // A plain Sample rejects field 7, so an extra value sent inside fields 7 or 8
                // makes the nested mergeFrom return false.
                Sample tertiarySample= new Sample();
                tertiarySample.readFrom(input);
                this.tertiary = tertiarySample;
                popLimit(limit, input);
                return true;

            case 66:
                int limit5 = pushLimit(input);
                Sample quaternarySample= new Sample();
                quaternarySample.readFrom(input);
                this.quaternary = quaternarySample;

                popLimit(limit5, input);
                return true;

            case 72:
                this.revision = input.readRawVarint32();
                return true;

            default:
                return false;
        }
    }
}
