package app.messages;

import java.util.ArrayList;
import proto.util.ProtoUtil;
import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Bundle2 extends MessageParser {

    public byte[] head;
    public byte[] body;
    public byte[] trailer;
    public ArrayList primaryEntries;
    public ArrayList secondaryEntries;
    public ArrayList tertiaryEntries;

    @Override
    public final void writeTo(WireWriter output) {
        if (ProtoUtil.hasBytes(head)) {
            // Wire type 2: tag, varint length, then the raw bytes, in that order.
            output.writeTag(1, 2);
            output.writeRawVarint32(head.length);
            output.stream.write(head, 0, head.length);
        }
        if (ProtoUtil.hasBytes(body)) {
            output.writeTag(2, 2);
            output.writeRawVarint32(body.length);
            output.stream.write(body, 0, body.length);
        }
        if (ProtoUtil.hasBytes(trailer)) {
            output.writeTag(3, 2);
            output.writeRawVarint32(trailer.length);
            output.stream.write(trailer, 0, trailer.length);
        }
        for(int i = 0;i < primaryEntries.size();i++) {
            // Each element becomes its own field 4 entry in list order; an empty list writes
            // nothing.
            output.writeMessage(4, (MessageParser) primaryEntries.get(i));
        }
        for(int i = 0;i < secondaryEntries.size();i++) {
            output.writeMessage(5, (MessageParser) secondaryEntries.get(i));
        }
        for(int i = 0;i < tertiaryEntries.size();i++) {
            output.writeMessage(6, (MessageParser) tertiaryEntries.get(i));
        }
    }
}
