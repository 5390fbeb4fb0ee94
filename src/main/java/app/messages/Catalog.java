/*
 * Parses a message of mostly string fields, storing eleven of them by field number and collecting
 * repeated field 10 as Annotation objects. Fields 3 and 11 are read and dropped. Any unrecognized
 * tag is skipped through input.skipField, so mergeFrom returns true for every tag. A singular
 * string that appears twice keeps only its last value.
 */
package app.messages;

import java.io.IOException;
import java.util.ArrayList;
import proto.wire.MessageParser;
import proto.wire.WireReader;

public final class Catalog extends MessageParser {
    public String body;
    public String heading;
    public String subheading;
    public String summary;
    public String url;
    public String source;
    public String credit;
    public String footnote;
    public String license;
    public String link;
    public String caption;
    public ArrayList entries;

    @Override
    public final boolean mergeFrom(int tag, WireReader input) throws IOException {
        switch(tag) {
            case 10:
                this.heading = input.readString();
                return true;

            case 18:
                 this.subheading= input.readString();
                return true;

            case 26:
                input.readString();
                return true;

            case 34:
                this.summary = input.readString();
                return true;

            case 42:
                this.body = input.readString();
                return true;
            case 50:
                this.caption = input.readString();
                return true;

            case 58:
                this.footnote = input.readString();
                return true;

            case 66:
                this.link = input.readString();
                return true;

            case 74:
                this.url = input.readString();
                return true;

            case 82:
                // The list is created on first use, and Document creates it ahead of time; either
                // way, repeated field-10 entries accumulate in arrival order.
                if (this.entries == null) {
                    this.entries = new ArrayList();
                }

                // The value from pushLimit is held until popLimit runs after the annotation is
                // read and stored; every nested message in these parsers is framed by the same
                // push, read, pop order.
                int limit4 = pushLimit(input);

                Annotation annotation = new Annotation();

                annotation.readFrom(input);

                this.entries.add(annotation);

                popLimit(limit4, input);
                return true;

            case 90:
                input.readString();
                return true;

            case 98:
                this.source = input.readString();

                return true;

            case 106:
                this.credit = input.readString();
                return true;

            case 114:
                this.license = input.readString();
                return true;
            default:
                // Unknown tags are skipped and still return true, unlike Annotation, Sample and
                // Report, which return false.
                input.skipField(tag);
                return true;
        }
    }
}
