package app.core;

/**
 * A message that can carry extensions (the protobuf-lite ExtendableMessage role).
 */
public abstract class ExtendableMessage extends LiteMessage {
}
