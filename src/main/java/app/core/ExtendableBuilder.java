package app.core;

/**
 * Builds an ExtendableMessage (the protobuf-lite ExtendableBuilder role).
 */
public abstract class ExtendableBuilder extends MessageBuilder {
    public ExtendableBuilder(ExtendableMessage defaultInstance) {
        super(defaultInstance);
    }
}
