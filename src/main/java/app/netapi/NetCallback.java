/*
 * Receives an HttpResponse together with the SdkRequest it answers.
 */
package app.netapi;

import app.cache.SdkRequest;

import response.HttpResponse;

public interface NetCallback {
    void onResult(HttpResponse response, SdkRequest request);
}
