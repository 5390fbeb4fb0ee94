package app.core;

public final class ProtoBuilder extends MessageBuilder2 {
    public ProtoBuilder(TaskContext message) {
        super(message);
    }
}
