package app.core;

import android.content.Context;

/**
 * The upload gate: one upload per interval, the time of the last kept in preferences under
 * cacheKey, and the byte quota of the writer.
 */
public final class PrefsTimestamp implements TrafficMonitor {
    public final Context context;
    public final int intervalMillis;
    public final String cacheKey;
    public final CacheWriter writer;

    public PrefsTimestamp(Context context, int intervalMillis, String cacheKey, CacheWriter writer) {
        this.context = context;
        this.intervalMillis = intervalMillis;
        this.cacheKey = cacheKey;
        this.writer = writer;
    }

    @Override
    public boolean isAllowed() {
        long last = context.getSharedPreferences("pref", 0).getLong(cacheKey, 0L);
        return System.currentTimeMillis() - last >= intervalMillis;
    }

    @Override
    public void recordRequest() {
        context.getSharedPreferences("pref", 0).edit().putLong(cacheKey, System.currentTimeMillis()).apply();
    }

    @Override
    public void addUsage(int bytes) {
        writer.addUsage(bytes);
    }

    @Override
    public int remainingQuota() {
        return writer.remainingQuota();
    }
}
