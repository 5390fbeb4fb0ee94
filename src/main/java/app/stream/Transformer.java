package app.stream;

/**
 * Maps a message to the value handed on.
 */
public interface Transformer {
    Object apply(Object message);
}
