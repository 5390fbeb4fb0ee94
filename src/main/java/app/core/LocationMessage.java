package app.core;

import messages.LocationMessageBuilder;

/**
 * The request's location message; its schema has no fields here, so only the builder plumbing works.
 */
public final class LocationMessage extends LiteMessage {
    public static final LocationMessage DEFAULT;

    static {
        LiteMessage.registerDefaultInstance(LocationMessage.class, DEFAULT = new LocationMessage());
    }

    @Override
    public Object dispatch(int methodToInvoke) {
        if (methodToInvoke == NEW_MUTABLE_INSTANCE) {
            return new LocationMessage();
        }
        if (methodToInvoke == NEW_BUILDER) {
            return new LocationMessageBuilder(DEFAULT);
        }
        throw new UnsupportedOperationException();
    }
}
