package app.core;

/**
 * One disk-log upload: where the cache lives, its budget and entry limit, the sync key, the
 * traffic gate and the data chain.
 */
public class CacheRequest {
    public String path;
    public int maxBytes;
    public String key;
    public int entryLimit;
    public TrafficMonitor trafficMonitor;
    public Transform transform;
    public int intervalMillis;
    public String cacheKey;
    public String tag;
}
