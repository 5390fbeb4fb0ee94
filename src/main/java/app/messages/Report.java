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
                // Fields 5 and 6 parse as ExtendedSample and accept field 7; fields 7 and 8 use
                // plain Sample, which returns false for it.
                int limit2 = pushLimit(input);
                ExtendedSample aa= new ExtendedSample();
                aa.readFrom(input);

                this.primary = (ExtendedSample) aa;
                // Restores the outer limit and must get exactly the value pushLimit returned
                // above.
                popLimit(limit2, input);
                return true;

            case 50:
                int limit3 = pushLimit(input);
                ExtendedSample bb= new ExtendedSample();
                bb.readFrom(input);
                this.secondary = bb;
                popLimit(limit3, input);
                return true;

            case 58:

                int limit = pushLimit(input);
                Sample cc= new Sample();
                cc.readFrom(input);
                this.tertiary = cc;
                popLimit(limit, input);
                return true;

            case 66:
                int limit5 = pushLimit(input);
                Sample ee= new Sample();
                ee.readFrom(input);
                this.quaternary = ee;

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
