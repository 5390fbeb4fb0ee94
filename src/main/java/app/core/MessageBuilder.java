package app.core;

/**
 * Builds a message (the protobuf-lite GeneratedMessageLite.Builder role). A built message is frozen:
 * ensureMutable copies it before the next change.
 */
public abstract class MessageBuilder {
    public LiteMessage message;

    public MessageBuilder(LiteMessage defaultInstance) {
        this.message = (LiteMessage) defaultInstance.dispatch(LiteMessage.NEW_MUTABLE_INSTANCE);
    }

    public final void ensureMutable() {
        if (!message.mutable) {
            message = message.mutableCopy();
        }
    }

    public final LiteMessage build() {
        message.mutable = false;
        return message;
    }
}
