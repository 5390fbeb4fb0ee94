package app.messages;

import proto.util.ProtoUtil;
import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Event extends MessageParser {

    public String eventLabel;
    public long time;
    public int eventKind;
    public int count;
    public int level;
    public int eventCode;

    @Override
    public final void writeTo(WireWriter output) {
        // Zero values are skipped, so a zero time, count or level reads back as unset.
        if (time != 0) {
            output.writeTag(1, 0);
            output.writeRawVarint64(time);
        }
        if (eventKind != 0) {
            // eventKind is zigzag encoded; count and level are not.
            output.writeSInt32(2, eventKind);
        }
        if (ProtoUtil.hasText(eventLabel)) {
            output.writeString(eventLabel, 3);
        }
        if (count != 0) {
            output.writeInt32(4, count);
        }
        if (level != 0) {
            output.writeInt32(5, level);
        }
        if (eventCode != 0) {
            // Field 15 is the highest number with a one-byte tag.
            output.writeInt32(15, eventCode);
        }
    }
}
