package app.core;

import app.cache.SdkRequest;
import app.net.HttpRequest;
import response.HttpResponse;
import app.result.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's requests: url, headers, and the body (a POST when there is one). The
 * requests go to {@link #host} (this machine unless set), never to the host the URL names.
 */
public final class HttpClient {
    public volatile String host = "http://127.0.0.1:8080";
    public int timeoutMs = 15000;

    public static HttpClient getInstance() {
        return AppContext.httpClient;
    }

    public HttpResponse execute(SdkRequest request) throws Exception {
        // As HTTP clients do, the characters a URI can't hold (the config request's module JSON)
        // go percent-encoded.
        URI uri = URI.create(((String) request.url).replace("\"", "%22").replace("{", "%7B").replace("}", "%7D"));
        String path = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        HttpURLConnection conn = (HttpURLConnection) new URL(host + path).openConnection();
        try {
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            if (request.headers != null) {
                for (Object e : ((Map) request.headers).entrySet()) {
                    Map.Entry entry = (Map.Entry) e;
                    conn.setRequestProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
            byte[] body = (byte[]) request.body;
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            HttpResponse response = new HttpResponse();
            response.statusCode = conn.getResponseCode();
            // Header names are matched without case, as Android's own connection does.
            Map headers = new java.util.TreeMap(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, java.util.List<String>> field : conn.getHeaderFields().entrySet()) {
                if (field.getKey() != null) {
                    headers.put(field.getKey(), field.getValue());
                }
            }
            response.headers = headers;
            InputStream in = response.statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = stream.read(chunk)) > 0) {
                        buf.write(chunk, 0, n);
                    }
                    response.body = request.asBytes ? buf.toByteArray() : new java.io.ByteArrayInputStream(buf.toByteArray());
                }
            }
            return response;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * A form POST of the request's params; the response body comes back as bytes. A status of 400
     * and above fails with a ParamException carrying the status.
     */
    public static HttpResponse execute(HttpRequest request) throws Exception {
        SdkRequest call = new SdkRequest();
        call.url = request.url;
        if (request.headers != null) {
            ((HashMap) call.headers).putAll(request.headers);
        }
        if (request.params != null) {
            StringBuilder form = new StringBuilder();
            for (Object e : request.params.entrySet()) {
                Map.Entry entry = (Map.Entry) e;
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            call.body = form.toString().getBytes("UTF-8");
        }
        HttpResponse response = getInstance().execute(call);
        if (response.statusCode >= 400) {
            ParamException error = new ParamException("http status " + response.statusCode);
            error.statusCode = response.statusCode;
            throw error;
        }
        return response;
    }

    /**
     * Uploads a body of the given type to the SDK's log sink ("/sdklog" on the host).
     */
    public static HttpResponse SDKSync(HttpRequest request) throws Exception {
        SdkRequest call = new SdkRequest();
        call.url = "/sdklog?type=" + request.type + "&key=" + URLEncoder.encode(String.valueOf(request.key), "UTF-8");
        call.body = request.body;
        return getInstance().execute(call);
    }

    // Runs the request on its own thread and hands the response (null on failure) back.
    public void enqueue(SdkRequest request, ResultCallback callback) {
        new Thread(() -> {
            HttpResponse response = null;
            try {
                response = execute(request);
            } catch (Exception ignored) {
            }
            callback.onModelDownloaded(response, request);
        }, "HttpClient").start();
    }
}
