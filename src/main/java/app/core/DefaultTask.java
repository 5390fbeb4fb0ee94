package app.core;

public final class DefaultTask extends ProtoBuilderBase {
    /**
     * Adds nothing to ProtoBuilderBase; the message goes straight to its constructor.
     */
    public DefaultTask(GeneratedMessage generatedMessage) {
        super(generatedMessage);
    }
}
