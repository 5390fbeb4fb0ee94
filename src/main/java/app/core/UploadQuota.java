package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the bytes uploaded under tag against the config's limit. With the limit off the quota
 * is Integer.MAX_VALUE, which the uploader reads as "no flow control".
 */
public final class UploadQuota {
    public final QuotaConfig config;
    public String tag;

    public UploadQuota(QuotaConfig config) {
        this.config = config;
    }

    public SharedPreferences prefs() {
        return config.context.getSharedPreferences(config.name, Context.MODE_PRIVATE);
    }

    public void addUsage(int bytes) {
        prefs().edit().putLong(String.valueOf(tag), used() + bytes).apply();
    }

    public long used() {
        return prefs().getLong(String.valueOf(tag), 0L);
    }

    public int remainingQuota() {
        if (!config.enabled) {
            return Integer.MAX_VALUE;
        }
        return (int) Math.max(0L, config.limitBytes - used());
    }
}
