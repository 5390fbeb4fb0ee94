package app.stream;

/**
 * Receives the events of a stream while it is set on it.
 */
public interface EventHandler {
}
