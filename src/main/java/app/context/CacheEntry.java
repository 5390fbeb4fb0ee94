package app.context;

/**
 * The record store's slot in the registry.
 */
public final class CacheEntry {
    public Object store;
}
