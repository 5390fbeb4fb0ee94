/*
 * Checks the time since the last recorded upload against the interval, stored in the "pref" file
 * whatever the quota's file is. Byte accounting goes to UploadQuota.
 */
package app.core;

import android.content.Context;

/**
 * The upload gate: one upload per interval, the time of the last kept in preferences under
 * cacheKey, and the byte quota.
 */
public final class UploadGate implements TrafficMonitor {
    public final Context context;
    public final int intervalMillis;
    public final String cacheKey;
    public final UploadQuota quota;

    public UploadGate(Context context, int intervalMillis, String cacheKey, UploadQuota quota) {
        this.context = context;
        this.intervalMillis = intervalMillis;
        this.cacheKey = cacheKey;
        this.quota = quota;
    }

    @Override
    public boolean isAllowed() {
        // A key never written reads as 0, so the first upload is allowed. With interval 60000, an
        // upload is allowed once 60000 ms have passed since last. A clock set back gives a
        // negative difference and blocks until it catches up.
        long last = context.getSharedPreferences("pref", Context.MODE_PRIVATE).getLong(cacheKey, 0L);
        return System.currentTimeMillis() - last >= intervalMillis;
    }

    @Override
    public void recordRequest() {
        // apply writes to disk later, but the new time is readable at once from the in-memory
        // preferences.
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().putLong(cacheKey, System.currentTimeMillis()).apply();
    }

    @Override
    public void addUsage(int bytes) {
        quota.addUsage(bytes);
    }

    @Override
    public int remainingQuota() {
        return quota.remainingQuota();
    }
}
