package app.core;

/**
 * A message that a schema can write (the protobuf-lite MessageLite role).
 */
public interface WritableMessage {
}
