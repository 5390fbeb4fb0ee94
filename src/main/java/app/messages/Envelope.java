/*
 * Serializes an outer message: optional nested messages in fields 1 and 5 to 7, three repeated
 * message lists in fields 2 to 4, and a signature blob as field 15, written in ascending field
 * order. The lists start empty, so an envelope with nothing added to them writes none of them.
 */
package app.messages;

import java.util.ArrayList;
import proto.util.ProtoUtil;
import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Envelope extends MessageParser {

    public Settings2 licenseInfo;
    public Version version;
    public Bundle2 requestBody;
    public Labels deviceInfo;
    public byte[] signature;

    public ArrayList records = new ArrayList();
    public ArrayList wifiList = new ArrayList();
    public ArrayList keyValues = new ArrayList();

    @Override
    public final void writeTo(WireWriter output) {

        if (licenseInfo != null) {
            output.writeMessage(1, licenseInfo);
        }
        for(int i = 0;i < records.size();i++) {
            output.writeMessage(2, (MessageParser) records.get(i));
        }
        for(int i = 0;i < wifiList.size();i++) {
            output.writeMessage(3, (MessageParser) wifiList.get(i));
        }
        for(int i = 0;i < keyValues.size();i++) {
            output.writeMessage(4, (MessageParser) keyValues.get(i));
        }
        if (version != null) {
            output.writeMessage(5, version);
        }
        if (requestBody != null) {
            output.writeMessage(6, requestBody);
        }
        if (deviceInfo != null) {
            output.writeMessage(7, deviceInfo);
        }
        // The signature is framed by hand like Bundle2's blobs; tag (15, 2) still fits in one byte
        // as 15 * 8 + 2 = 122.
        if (ProtoUtil.hasBytes(signature)) {
            output.writeTag(15, 2);
            output.writeRawVarint32(signature.length);
            output.stream.write(signature, 0, signature.length);
        }
    }
}
