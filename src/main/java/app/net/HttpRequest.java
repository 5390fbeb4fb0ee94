package app.net;

import java.net.Proxy;
import java.util.Map;

/**
 * A request for HttpClient's static calls: a form POST (url, headers, params) or a sync upload
 * (key, body, type).
 */
public final class HttpRequest {
    public Map params;
    public Map headers;
    public String url;
    public Proxy proxy;
    public int timeout;
    public String key;
    public byte[] body;
    public int type;
    public boolean async;

    public HttpRequest() {
    }

    public HttpRequest(int type) {
        this.type = type;
    }
}
