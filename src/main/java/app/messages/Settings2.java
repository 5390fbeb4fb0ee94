package app.messages;

import proto.util.ProtoUtil;
import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Settings2 extends MessageParser {
    public String name;
    public String title;
    public String label;
    public String tag;
    public String note;
    public String extra;

    public int kind;
    public int level;
    public int mode;

    public int retries;
    public int priority;
    public int weight;
    public int score;
    public int rank;

    public long startTime;
    public long endTime;

    @Override
    public final void writeTo(WireWriter output) {
        if (kind != 0) {
            output.writeInt32(1, kind);
        }
        if (level != 0) {
            output.writeInt32(2, level);
        }
        if (mode != 0) {
            output.writeInt32(3, mode);
        }
        if (startTime != 0) {
            // Wire type 0 then the raw 64-bit varint; under varint encoding a negative long takes
            // ten bytes.
            output.writeTag(4, 0);
            output.writeRawVarint64(startTime);
        }
        if (endTime != 0) {
            output.writeTag(5, 0);
            output.writeRawVarint64(endTime);
        }
        if (retries != 0) {
            output.writeInt32(6, retries);
        }
        if (priority != 0) {
            output.writeInt32(7, priority);
        }
        if (weight != 0) {
            output.writeInt32(8, weight);
        }
        if (score != 0) {
            output.writeInt32(9, score);
        }
        if (rank != 0) {
            output.writeInt32(10, rank);
        }
        if (ProtoUtil.hasText(name)) {
            // writeString takes the value first and the field number second, the reverse of
            // writeInt32.
            output.writeString(name, 11);
        }
        if (ProtoUtil.hasText(title)) {
            output.writeString(title, 12);
        }
        if (ProtoUtil.hasText(label)) {
            output.writeString(label, 13);
        }
        if (ProtoUtil.hasText(tag)) {
            output.writeString(tag, 14);
        }
        if (ProtoUtil.hasText(note)) {
            output.writeString(note, 15);
        }
        if (ProtoUtil.hasText(extra)) {
            // The sixth string; field 16 takes a two-byte tag.
            output.writeString(extra, 16);
        }
    }
}
