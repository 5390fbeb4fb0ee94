package app.core;

/**
 * Writes the fields of a message to an output (the protobuf-lite Schema role).
 */
public interface G1_2 {
    void c(a3_2 message, Object output);
}
