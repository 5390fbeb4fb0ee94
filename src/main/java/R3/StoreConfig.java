package R3;

import org.json.JSONObject;

/**
 * A store's settings as the remote config gave them: bufferSize, storePeriod, maxSizeInDB,
 * validityTimeInDB and blockCount.
 */
public final class StoreConfig {
    public final JSONObject a;

    public StoreConfig(JSONObject settings) {
        this.a = settings;
    }
}
