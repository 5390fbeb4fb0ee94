package app.core;

/**
 * Writes the fields of a message to an output (the protobuf-lite Schema role).
 */
public interface MessageSchema {
    void writeTo(WritableMessage message, Object output);
}
