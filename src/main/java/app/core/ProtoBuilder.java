package app.core;

public final class ProtoBuilder extends MessageBuilder {
    public ProtoBuilder(TaskContext message) {
        super(message);
    }
}
