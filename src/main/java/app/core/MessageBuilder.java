package app.core;

/**
 * Builds a message (the protobuf-lite GeneratedMessageLite.Builder role). A built message is frozen:
 * ensureMutable copies it before the next change.
 */
public abstract class MessageBuilder {
    public TaskContext message;

    public MessageBuilder(TaskContext defaultInstance) {
        this.message = (TaskContext) defaultInstance.dispatch(TaskContext.NEW_MUTABLE_INSTANCE);
    }

    public final void ensureMutable() {
        if (!message.mutable) {
            message = message.mutableCopy();
        }
    }

    public final TaskContext build() {
        message.mutable = false;
        return message;
    }
}
