package app.timing;

import app.config.RemoteConfig;

import org.json.JSONObject;

/**
 * A tunnel's settings: the remote config section of its name, read again on reload.
 */
public final class TunnelConfig {
    public final String name;
    public volatile JSONObject json;

    public TunnelConfig(String name) {
        this.name = name;
        reload();
    }

    public void reload() {
        json = RemoteConfig.instance.getJson(name, new JSONObject());
    }
}
