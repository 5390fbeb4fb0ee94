package app.cache;

import app.core.AppContext;
import app.core.AppInfo;

import java.util.HashMap;

/**
 * One HTTP request of the SDK: url, headers and body; asBytes asks for the response body as a
 * byte[] rather than a stream. The shared instance also keeps the last connected AP submitted.
 */
public final class SdkRequest {
    private static final SdkRequest INSTANCE = new SdkRequest();

    public Object url;
    public Object headers = new HashMap();
    public Object body;
    public boolean asBytes = true;
    public volatile Object connectedAp;

    public static SdkRequest getInstance() {
        return INSTANCE;
    }

    public void putSetting(String name, String value) {
        ((HashMap) headers).put(name, value);
    }

    // The app's identity headers that the model and config servers expect.
    public void putAppKeys() {
        putSetting("key", AppInfo.getKey(AppContext.context));
        putSetting("productName", String.valueOf(env.Environment.getProductName()));
        putSetting("productVer", String.valueOf(env.Environment.getProductVersion()));
    }

    public void submit(Object record) {
        connectedAp = record;
    }
}
