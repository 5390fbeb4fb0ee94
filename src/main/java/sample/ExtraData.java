package sample;

import proto.wire.MessageParser;
import proto.wire.WireWriter;

/**
 * An extra message sent as bytes; encoded caches its encoding.
 */
public final class ExtraData {
    public final MessageParser message;
    public byte[] encoded;

    public ExtraData(MessageParser message) {
        this.message = message;
    }

    public byte[] encode() {
        WireWriter writer = new WireWriter();
        message.writeTo(writer);
        return writer.stream.toByteArray();
    }
}
