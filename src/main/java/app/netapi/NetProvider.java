package app.netapi;

import app.cache.SdkRequest;

import response.HttpResponse;

/**
 * The SDK's network access: direct or through the sender, each sync or with a callback.
 */
public interface NetProvider {
    HttpResponse request(SdkRequest request);

    void cancelRequest(SdkRequest request);

    HttpResponse requestFallback(SdkRequest request);

    void requestFallbackAsync(SdkRequest request, NetCallback callback);

    void requestAsync(SdkRequest request, NetCallback callback);
}
