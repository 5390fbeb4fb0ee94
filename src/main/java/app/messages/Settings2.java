/*
 * Serializes eight 32-bit ints, two 64-bit values and six strings as fields 1 to 16 in ascending
 * order; Envelope writes it as its field 1. Each value is written only when it is nonzero or
 * accepted by hasText.
 */
package app.messages;

import proto.util.ProtoUtil;
import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Settings2 extends MessageParser {
    public String license;
    public String key;
    public String source;
    public String tag;
    public String adiu;
    public String extra;

    public int primaryType;
    public int secondaryType;
    public int longitude;

    public int retries;
    public int state;
    public int scene;
    public int wifiValue;
    public int rank;

    public long latitude;
    public long timeout;

    @Override
    public final void writeTo(WireWriter output) {
        if (primaryType != 0) {
            output.writeInt32(1, primaryType);
        }
        if (secondaryType != 0) {
            output.writeInt32(2, secondaryType);
        }
        // longitude is an int written through writeInt32, while latitude is a long written as a
        // raw varint64, so the two use different widths.
        if (longitude != 0) {
            output.writeInt32(3, longitude);
        }
        // The 64-bit values bypass zigzag encoding, so a negative latitude or timeout takes the
        // full ten varint bytes.
        if (latitude != 0) {
            output.writeTag(4, 0);
            output.writeRawVarint64(latitude);
        }
        if (timeout != 0) {
            output.writeTag(5, 0);
            output.writeRawVarint64(timeout);
        }
        if (retries != 0) {
            output.writeInt32(6, retries);
        }
        if (state != 0) {
            output.writeInt32(7, state);
        }
        if (scene != 0) {
            output.writeInt32(8, scene);
        }
        if (wifiValue != 0) {
            output.writeInt32(9, wifiValue);
        }
        if (rank != 0) {
            output.writeInt32(10, rank);
        }
        if (ProtoUtil.hasText(license)) {
            output.writeString(license, 11);
        }
        if (ProtoUtil.hasText(key)) {
            output.writeString(key, 12);
        }
        if (ProtoUtil.hasText(source)) {
            output.writeString(source, 13);
        }
        // The field named tag is written as field 14; its string is separate from the wire tag.
        if (ProtoUtil.hasText(tag)) {
            output.writeString(tag, 14);
        }
        if (ProtoUtil.hasText(adiu)) {
            output.writeString(adiu, 15);
        }
        if (ProtoUtil.hasText(extra)) {
            // The sixth string; field 16 takes a two-byte tag.
            output.writeString(extra, 16);
        }
    }
}
