package app.core;

/**
 * Adds nothing to MessageBuilder; defaultInstance goes straight to the superclass.
 */
public final class CellMessageBuilder extends MessageBuilder {
    public CellMessageBuilder(LiteMessage defaultInstance) {
        super(defaultInstance);
    }
}
