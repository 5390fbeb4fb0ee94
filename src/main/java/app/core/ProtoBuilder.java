/*
 * Builder for a LiteMessage that only hands its message to the MessageBuilder constructor.
 */
package app.core;

public final class ProtoBuilder extends MessageBuilder {
    public ProtoBuilder(LiteMessage message) {
        super(message);
    }
}
