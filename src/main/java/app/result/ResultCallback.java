package app.result;

import app.cache.CacheManager;
import response.WifiSnapshot;

/**
 * Receives the response of a request that ran in the background; the response is null when the
 * request failed.
 */
public interface ResultCallback {
    void onModelDownloaded(WifiSnapshot response, CacheManager request);
}
