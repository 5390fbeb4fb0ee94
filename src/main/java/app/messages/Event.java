package app.messages;

import proto.util.ProtoUtil;
import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Event extends MessageParser {

    public String name;
    public long address;
    public int time;
    public int strength;
    public int frequency;
    public int flags;

    @Override
    public final void writeTo(WireWriter output) {
        // Zero values are skipped, so a zero address, strength or frequency reads back as unset.
        if (address != 0) {
            output.writeTag(1, 0);
            output.writeRawVarint64(address);
        }
        if (time != 0) {
            // time is zigzag encoded; strength and frequency are not.
            output.writeSInt32(2, time);
        }
        if (ProtoUtil.hasText(name)) {
            output.writeString(name, 3);
        }
        if (strength != 0) {
            output.writeInt32(4, strength);
        }
        if (frequency != 0) {
            output.writeInt32(5, frequency);
        }
        if (flags != 0) {
            // Field 15 is the highest number with a one-byte tag.
            output.writeInt32(15, flags);
        }
    }
}
