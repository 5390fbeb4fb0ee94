package app.relay;

/**
 * Holds the pipeline stage a relay takes its messages from.
 */
public final class SourceHolder {
    public final Object target;

    public SourceHolder(Object target) {
        this.target = target;
    }
}
