/*
 * Serializes thirteen optional string fields as fields 1 through 13 in declaration order; Envelope
 * writes it as its field 7.
 */
package app.messages;

import proto.util.ProtoUtil;
import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Labels extends MessageParser {

    public String model;
    public String os;
    public String appName;
    public String appVersion;
    public String packageName;
    public String locale;
    public String sdkVersion;
    public String collectorVersion;
    public String utdId;
    public String serialNumber;
    public String oaid;
    public String channel;
    public String serverIp;

    @Override
    public final void writeTo(WireWriter output) {
        // Each string goes out only when ProtoUtil.hasText accepts it. A rejected field is simply
        // absent and the rest keep their fixed numbers, so a reader matches values by number, not
        // by position.
        if (ProtoUtil.hasText(model)) {
            output.writeString(model, 1);
        }
        if (ProtoUtil.hasText(os)) {
            output.writeString(os, 2);
        }
        if (ProtoUtil.hasText(appName)) {
            output.writeString(appName, 3);
        }
        if (ProtoUtil.hasText(appVersion)) {
            output.writeString(appVersion, 4);
        }
        if (ProtoUtil.hasText(packageName)) {
            output.writeString(packageName, 5);
        }
        if (ProtoUtil.hasText(locale)) {
            output.writeString(locale, 6);
        }
        if (ProtoUtil.hasText(sdkVersion)) {
            output.writeString(sdkVersion, 7);
        }
        if (ProtoUtil.hasText(collectorVersion)) {
            output.writeString(collectorVersion, 8);
        }
        if (ProtoUtil.hasText(utdId)) {
            output.writeString(utdId, 9);
        }
        if (ProtoUtil.hasText(serialNumber)) {
            output.writeString(serialNumber, 10);
        }
        if (ProtoUtil.hasText(oaid)) {
            output.writeString(oaid, 11);
        }
        if (ProtoUtil.hasText(channel)) {
            output.writeString(channel, 12);
        }
        // Field 13's tag is 13 * 8 + 2 = 106, which still fits in one byte; a field 16 or above
        // needs a two-byte tag, as Settings2 shows.
        if (ProtoUtil.hasText(serverIp)) {
            output.writeString(serverIp, 13);
        }
    }
}
