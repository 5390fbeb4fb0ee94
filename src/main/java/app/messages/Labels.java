package app.messages;

import proto.util.ProtoUtil;
import proto.wire.MessageParser;
import proto.wire.WireWriter;

public final class Labels extends MessageParser {

    public String code;
    public String kind;
    public String region;
    public String locale;
    public String zone;
    public String device;
    public String platform;
    public String browser;
    public String agent;
    public String source;
    public String medium;
    public String campaign;
    public String referrer;

    @Override
    public final void writeTo(WireWriter output) {
        if (ProtoUtil.hasText(code)) {
            // Value first, field number second, the reverse of the int writers' argument order.
            output.writeString(code, 1);
        }
        if (ProtoUtil.hasText(kind)) {
            output.writeString(kind, 2);
        }
        if (ProtoUtil.hasText(region)) {
            output.writeString(region, 3);
        }
        if (ProtoUtil.hasText(locale)) {
            output.writeString(locale, 4);
        }
        if (ProtoUtil.hasText(zone)) {
            output.writeString(zone, 5);
        }
        if (ProtoUtil.hasText(device)) {
            output.writeString(device, 6);
        }
        if (ProtoUtil.hasText(platform)) {
            output.writeString(platform, 7);
        }
        if (ProtoUtil.hasText(browser)) {
            output.writeString(browser, 8);
        }
        if (ProtoUtil.hasText(agent)) {
            output.writeString(agent, 9);
        }
        if (ProtoUtil.hasText(source)) {
            output.writeString(source, 10);
        }
        if (ProtoUtil.hasText(medium)) {
            output.writeString(medium, 11);
        }
        if (ProtoUtil.hasText(campaign)) {
            output.writeString(campaign, 12);
        }
        if (ProtoUtil.hasText(referrer)) {
            output.writeString(referrer, 13);
        }
    }
}
