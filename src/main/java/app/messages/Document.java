/*
 * Parses a message whose length-delimited fields become nested parsers: repeated Interval entries
 * and Report records, plus single Catalog, Reference, Options and Flag objects, and raw bytes from
 * field 15. Each nested field is read by pushing a limit, running the child's readFrom, storing
 * the child and popping the limit. Fields 1 and 2 are read and discarded, and unknown tags are
 * skipped.
 */
package app.messages;

import java.io.IOException;
import java.util.ArrayList;
import proto.wire.MessageParser;
import proto.wire.WireReader;

public final class Document extends MessageParser {

    public ArrayList reports;
    public ArrayList entries;

    public Options options;
    public Flag flag;
    public Reference reference;
    public Catalog catalog;

    public byte[] bytes;

    @Override
    public final boolean mergeFrom(int tag, WireReader input) throws IOException {

        switch(tag) {
            case 8:
                input.readRawVarint32();
                return true;
            case 18:
                input.readString();
                return true;
            case 26:
                // entries and reports stay null until the first matching field arrives, so a
                // message without them leaves the lists null rather than empty.
                if (this.entries == null) {
                    this.entries = new ArrayList();
                }

                int limit4 = pushLimit(input);
                Interval interval = new Interval();
                // defaults applied before parsing
                interval.start = 1L;
                interval.end = 2L;
                interval.interval = 3;
                interval.readFrom(input);

                this.entries.add(interval);
                popLimit(limit4, input);
                return true;

            case 34:
                int limit5 = pushLimit(input);
                Catalog catalog = new Catalog();
                // The Catalog gets an empty entries list up front, so a catalog with no field-10
                // entries reads back with an empty list rather than null.
                catalog.entries = new ArrayList();
                catalog.readFrom(input);

                // A second field 4 builds a fresh Catalog that replaces the first instead of
                // merging into it; fields 5, 6 and 7 behave the same way.
                this.catalog = catalog;

                popLimit(limit5, input);
                return true;

            case 42:

                int limit5b = pushLimit(input);
                Reference reference = new Reference();
                reference.readFrom(input);

                this.reference = reference;

                popLimit(limit5b, input);
                return true;
            case 50:
                int limit6 = pushLimit(input);
                Options options = new Options();
                options.readFrom(input);

                this.options = options;

                popLimit(limit6, input);

                return true;

            case 58:
                int limit7 = pushLimit(input);

                Flag flag = new Flag();
                flag.readFrom(input);

                this.flag = flag;

                popLimit(limit7, input);
                return true;

            case 66:
                if (this.reports == null) {
                    this.reports = new ArrayList();
                }

                int limit8 = pushLimit(input);
                Report report = new Report();
                report.readFrom(input);

                this.reports.add(report);
                popLimit(limit8, input);
                return true;

            case 122:
                this.bytes = input.readRawBytes();
                return true;
            default:
                input.skipField(tag);
                return true;
        }
    }

}
