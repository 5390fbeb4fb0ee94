package app.context;

/**
 * The record store's slot in the registry.
 */
public final class RecordStoreSlot {
    public Object store;
}
