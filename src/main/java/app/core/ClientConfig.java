package app.core;

import android.content.Context;

/**
 * The client's view of the app's key: the key itself for the bind, and its hash for the "c" of
 * each message.
 */
public final class ClientConfig {
    public final Context context;
    public volatile String key;
    public volatile String keyHash;

    public ClientConfig(Context context) {
        this.context = context;
    }

    public void prepare() {
        key = AppInfo.getKey(context);
        keyHash = CoreUtil.hash(key);
    }
}
