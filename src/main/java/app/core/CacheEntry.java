package app.core;

import response.WifiSnapshot;

/**
 * Pairs a response with its timestamp; both are unset until assigned.
 */
public final class CacheEntry {
    public long timestamp;
    public WifiSnapshot response;
    // A disk-cache entry's key.
    public String key;
}
