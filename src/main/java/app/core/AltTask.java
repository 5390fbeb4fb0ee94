package app.core;

public final class AltTask extends ProtoBuilderBase {
    /**
     * Adds nothing to ProtoBuilderBase; the message goes straight to its constructor.
     */
    public AltTask(GeneratedMessage generatedMessage) {
        super(generatedMessage);
    }
}
