package app.core;

public final class AltTask extends ExtendableBuilder {
    /**
     * Adds nothing to ExtendableBuilder; the message goes straight to its constructor.
     */
    public AltTask(ExtendableMessage defaultInstance) {
        super(defaultInstance);
    }
}
