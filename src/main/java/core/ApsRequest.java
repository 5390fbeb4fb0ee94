package core;

import android.content.Context;

import java.net.Proxy;
import java.util.Map;

/**
 * One request of the SDK's HTTP layer: the primary and backup URLs, headers, body, proxy and
 * timeout. The type is 1 for a first request and 2 once the manager has started.
 */
public final class ApsRequest {
    public Map headers;
    public String url;
    public String backupUrl;
    public byte[] body;
    public Proxy proxy;
    public int timeout;
    public int type;
    // An auth session's request: the context its result is saved with.
    public Context context;

    public void setType(int type) {
        this.type = type;
    }
}
