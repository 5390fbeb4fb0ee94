package app.result;

import app.cache.SdkRequest;
import response.HttpResponse;

/**
 * Receives the response of a request that ran in the background; the response is null when the
 * request failed.
 */
public interface ResultCallback {
    void onModelDownloaded(HttpResponse response, SdkRequest request);
}
