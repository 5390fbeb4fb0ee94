package app.core;

import android.content.Context;

/**
 * Quota settings: whether the limit applies, the two reserve sizes, the preferences file that
 * keeps the usage, and the limit in bytes.
 */
public final class QuotaConfig {
    public final Context context;
    public final boolean enabled;
    public final int reserve;
    public final int mobileReserve;
    public final String name;
    public final int limitBytes;

    public QuotaConfig(Context context, boolean enabled, int reserve, int mobileReserve, String name, int limitBytes) {
        this.context = context;
        this.enabled = enabled;
        this.reserve = reserve;
        this.mobileReserve = mobileReserve;
        this.name = name;
        this.limitBytes = limitBytes;
    }
}
