package app.core;

/**
 * The writer a message's fields go to.
 */
public final class CodedSink {
    public final CodedOutput output;

    public CodedSink(CodedOutput output) {
        this.output = output;
    }
}
