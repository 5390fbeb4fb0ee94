package app.messages;

import java.util.ArrayList;
import proto.util.ProtoUtil;
import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Envelope extends MessageParser {

    public Settings2 header;
    public Version version;
    public Bundle2 bundle;
    public Labels labels;
    public byte[] signature;

    public ArrayList records = new ArrayList();
    public ArrayList events = new ArrayList();
    public ArrayList notes = new ArrayList();

    @Override
    public final void writeTo(WireWriter output) {

        if (header != null) {
            output.writeMessage(1, header);
        }
        for(int i = 0;i < records.size();i++) {
            output.writeMessage(2, (MessageParser) records.get(i));
        }
        for(int i = 0;i < events.size();i++) {
            output.writeMessage(3, (MessageParser) events.get(i));
        }
        for(int i = 0;i < notes.size();i++) {
            output.writeMessage(4, (MessageParser) notes.get(i));
        }
        if (version != null) {
            output.writeMessage(5, version);
        }
        if (bundle != null) {
            output.writeMessage(6, bundle);
        }
        if (labels != null) {
            output.writeMessage(7, labels);
        }
        if (ProtoUtil.hasBytes(signature)) {
            // The signature is written last, after every other field, at field 15 as
            // length-delimited bytes.
            output.writeTag(15, 2);
            output.writeRawVarint32(signature.length);
            output.stream.write(signature, 0, signature.length);
        }
    }
}
