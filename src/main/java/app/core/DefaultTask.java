package app.core;

public final class DefaultTask extends ExtendableBuilder {
    /**
     * Adds nothing to ExtendableBuilder; the message goes straight to its constructor.
     */
    public DefaultTask(ExtendableMessage defaultInstance) {
        super(defaultInstance);
    }
}
