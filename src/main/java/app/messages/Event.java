package app.messages;

import proto.util.ProtoUtil;
import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Event extends MessageParser {

    public String name;
    public long address;
    public int rssi;
    public int ageSec;
    public int channel;
    public int flags;

    @Override
    public final void writeTo(WireWriter output) {
        // Zero values are skipped, so a zero address, age or channel reads back as unset.
        if (address != 0) {
            output.writeTag(1, 0);
            output.writeRawVarint64(address);
        }
        if (rssi != 0) {
            // The RSSI is zigzag encoded; the age and channel are not.
            output.writeSInt32(2, rssi);
        }
        if (ProtoUtil.hasText(name)) {
            output.writeString(name, 3);
        }
        if (ageSec != 0) {
            output.writeInt32(4, ageSec);
        }
        if (channel != 0) {
            output.writeInt32(5, channel);
        }
        if (flags != 0) {
            // Field 15 is the highest number with a one-byte tag.
            output.writeInt32(15, flags);
        }
    }
}
