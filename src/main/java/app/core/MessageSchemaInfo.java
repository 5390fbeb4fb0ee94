package app.core;

/**
 * A message's schema as generated code gives it: the encoded field info and the field names it
 * refers to (the protobuf-lite RawMessageInfo role).
 */
public final class MessageSchemaInfo {
    public final LiteMessage defaultInstance;
    public final String info;
    public final Object[] objects;

    public MessageSchemaInfo(LiteMessage defaultInstance, String info, Object[] objects) {
        this.defaultInstance = defaultInstance;
        this.info = info;
        this.objects = objects;
    }
}
