package app.core;

/**
 * The request's cell message; its schema has no fields here, so only the builder plumbing works.
 */
public final class CellMessage extends LiteMessage {
    public static final CellMessage DEFAULT;

    static {
        LiteMessage.registerDefaultInstance(CellMessage.class, DEFAULT = new CellMessage());
    }

    @Override
    public Object dispatch(int methodToInvoke) {
        if (methodToInvoke == NEW_MUTABLE_INSTANCE) {
            return new CellMessage();
        }
        if (methodToInvoke == NEW_BUILDER) {
            return new CellMessageBuilder(DEFAULT);
        }
        throw new UnsupportedOperationException();
    }
}
