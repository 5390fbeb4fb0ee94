package app.core;

/**
 * Builds a GeneratedMessage (the protobuf-lite ExtendableBuilder role).
 */
public abstract class ProtoBuilderBase extends MessageBuilder {
    public ProtoBuilderBase(GeneratedMessage defaultInstance) {
        super(defaultInstance);
    }
}
