package app.core;

import java.io.IOException;

/**
 * Bytes that are not a valid protobuf message.
 */
public final class ProtocolException extends IOException {
    public ProtocolException(String message) {
        super(message);
    }
}
