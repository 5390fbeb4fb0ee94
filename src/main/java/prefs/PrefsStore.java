package prefs;

import config.ConfigStore;

/**
 * String settings kept in the SDK's preference store (ConfigStore.store).
 */
public final class PrefsStore {
    private PrefsStore() {
    }

    /** The stored value, or fallback when the store is not open or has no such key. */
    public static String getString(String key, String fallback) {
        ConfigStore store = ConfigStore.store;
        if (store == null) {
            return fallback;
        }
        return store.prefs.getString(key, fallback);
    }
}
