/*
 * Serializes a message of three optional byte blobs followed by three repeated nested messages, in
 * field order 1 through 6; Envelope writes it as its field 6.
 */
package app.messages;

import java.util.ArrayList;
import proto.util.ProtoUtil;
import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Bundle2 extends MessageParser {

    public byte[] extra;
    public byte[] holderData;
    public byte[] raw;
    public ArrayList cells;
    public ArrayList locations;
    public ArrayList nearbyPoints;

    @Override
    public final void writeTo(WireWriter output) {
        // Each blob is framed by hand as a tag with wire type 2, then a varint length, then the
        // raw bytes; a blob that hasBytes rejects is left out entirely.
        if (ProtoUtil.hasBytes(extra)) {
            output.writeTag(1, 2);
            output.writeRawVarint32(extra.length);
            output.stream.write(extra, 0, extra.length);
        }
        if (ProtoUtil.hasBytes(holderData)) {
            output.writeTag(2, 2);
            output.writeRawVarint32(holderData.length);
            output.stream.write(holderData, 0, holderData.length);
        }
        if (ProtoUtil.hasBytes(raw)) {
            output.writeTag(3, 2);
            output.writeRawVarint32(raw.length);
            output.stream.write(raw, 0, raw.length);
        }
        // Each list element becomes its own field-4 record, so three cells yield three field-4
        // entries, and every element must pass the cast to MessageParser.
        for(int i = 0;i < cells.size();i++) {
            output.writeMessage(4, (MessageParser) cells.get(i));
        }
        for(int i = 0;i < locations.size();i++) {
            output.writeMessage(5, (MessageParser) locations.get(i));
        }
        for(int i = 0;i < nearbyPoints.size();i++) {
            output.writeMessage(6, (MessageParser) nearbyPoints.get(i));
        }
    }
}
