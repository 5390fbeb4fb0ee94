package app.core;

/**
 * Pairs a response with its timestamp; both are unset until assigned.
 */
public final class CacheEntry {
    public long timestamp;
    public HttpResponse response;
}
