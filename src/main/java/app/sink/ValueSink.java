package app.sink;

/**
 * The end of a message pipeline: takes each value.
 */
public interface ValueSink {
    void accept(Object value);
}
