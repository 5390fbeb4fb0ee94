/*
 * Sends a request synchronously by copying an ApsRequest into an SdkRequest, running it through
 * HttpClient on the calling thread, and mapping the reply to an ApiResponse. Any exception from
 * the exchange and any error status are turned into a ParamException, so callers handle a single
 * checked type.
 */
package core;

import app.cache.SdkRequest;
import app.core.HttpClient;
import app.core.ParamException;
import app.core.ThreadPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import response.HttpResponse;

/**
 * The SDK's HTTP client. The exchange goes through HttpClient, which sends it to its host
 * setting; a failure, or a status of 400 and above, becomes a ParamException carrying the status.
 */
public final class NetworkClient {
    public static NetworkClient instance;
    public ThreadPool threadPool;

    public static ApiResponse post(ApsRequest request) throws ParamException {
        SdkRequest call = new SdkRequest();
        call.url = request.url;
        // Headers are copied only when present; the cast expects call.headers to be a HashMap.
        if (request.headers != null) {
            ((HashMap) call.headers).putAll(request.headers);
        }
        call.body = request.body;
        call.asBytes = true;
        HttpResponse reply;
        try {
            reply = HttpClient.getInstance().execute(call);
        } catch (Exception e) {
            // The cause's message and class name are kept, but statusCode is not set here, since
            // no status was received.
            ParamException error = new ParamException("http error");
            error.errorMessage = String.valueOf(e.getMessage());
            error.statusMessage = e.getClass().getSimpleName();
            throw error;
        }
        // For example, a status of 404 throws with statusCode 404 and "http status 404", while 399
        // passes through as a reply.
        if (reply.statusCode >= 400) {
            ParamException error = new ParamException("http status " + reply.statusCode);
            error.statusCode = reply.statusCode;
            error.statusMessage = "http status " + reply.statusCode;
            throw error;
        }
        ApiResponse response = new ApiResponse();
        response.body = (byte[]) reply.body;
        response.headers = reply.headers;
        if (reply.headers != null) {
            // Only csid and traceId are read from the headers; gsid stays null in this method.
            response.csid = first(reply.headers, "csid");
            response.traceId = first(reply.headers, "traceId");
        }
        return response;
    }

    /**
     * Gives the first value of an exact-case header name, or null when the name is missing or its
     * list is empty; {"csid": ["a","b"]} gives "a".
     */
    static String first(Map headers, String name) {
        List values = (List) headers.get(name);
        return values == null || values.isEmpty() ? null : (String) values.get(0);
    }
}
