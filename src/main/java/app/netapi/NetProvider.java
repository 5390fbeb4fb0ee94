package app.netapi;

import app.cache.CacheManager;

import response.WifiSnapshot;

/**
 * The SDK's network access: direct or through the sender, each sync or with a callback.
 */
public interface NetProvider {
    WifiSnapshot request(CacheManager request);

    void cancelRequest(CacheManager request);

    WifiSnapshot requestFallback(CacheManager request);

    void requestFallbackAsync(CacheManager request, NetCallback callback);

    void requestAsync(CacheManager request, NetCallback callback);
}
