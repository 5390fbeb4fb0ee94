package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import proto.wire.WireReader;

/**
 * A generated message (the protobuf-lite GeneratedMessageLite role). dispatch takes an
 * A.MethodToInvoke constant as its ordinal plus one; new messages are mutable until built or
 * registered as a default instance.
 */
public abstract class LiteMessage implements Cloneable {
    static final int NEW_MUTABLE_INSTANCE = A.MethodToInvoke.NEW_MUTABLE_INSTANCE.ordinal() + 1;
    static final int NEW_BUILDER = A.MethodToInvoke.NEW_BUILDER.ordinal() + 1;
    static final Map<Class<?>, LiteMessage> defaultInstances = new ConcurrentHashMap<>();

    public boolean mutable = true;

    public abstract Object dispatch(int methodToInvoke);

    public static void registerDefaultInstance(Class<?> type, LiteMessage defaultInstance) {
        defaultInstance.mutable = false;
        defaultInstances.put(type, defaultInstance);
    }

    /**
     * No message here has fields in its schema, so each field is checked against the wire format and
     * skipped; the result is a new, built message.
     */
    public static LiteMessage parseFrom(LiteMessage defaultInstance, byte[] data) throws ProtocolException {
        LiteMessage message = (LiteMessage) defaultInstance.dispatch(NEW_MUTABLE_INSTANCE);
        WireReader reader = new WireReader(data, data.length, 0);
        try {
            for (int tag = reader.readTag(); tag != 0; tag = reader.readTag()) {
                if (!reader.skipField(tag)) {
                    throw new ProtocolException("Protocol message end-group tag did not match expected tag.");
                }
            }
        } catch (RuntimeException e) {
            throw new ProtocolException(e.getMessage());
        }
        message.mutable = false;
        return message;
    }

    public final MessageBuilder newBuilder() {
        return (MessageBuilder) dispatch(NEW_BUILDER);
    }

    /**
     * A mutable copy holding the same field values; lists are copied by the setter that changes them.
     */
    final LiteMessage mutableCopy() {
        try {
            LiteMessage copy = (LiteMessage) super.clone();
            copy.mutable = true;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
