package app.core;

import core.ApsRequest;
import response.HttpResponse;

/**
 * Pairs a response with its timestamp; both are unset until assigned.
 */
public final class CacheEntry {
    public long timestamp;
    public HttpResponse response;
    // A disk-cache entry's key.
    public String key;
    // An auth session: its request, device and the sid the request asks with.
    public ApsRequest config;
    public DeviceInfo device;
    public String sid;
}
