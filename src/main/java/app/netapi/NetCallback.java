package app.netapi;

import app.cache.CacheManager;

import response.WifiSnapshot;

public interface NetCallback {
    void onResult(WifiSnapshot response, CacheManager request);
}
