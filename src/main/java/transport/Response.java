package transport;

import protofields.ProtoMessage;

/**
 * A decoded reply: result is 1 when decoding succeeded and 25 when it failed.
 */
public abstract class Response implements ProtoMessage {
    public int result;
}
