package app.device;

import app.logging.Logger2;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.Clock;
import androidx.work.impl.background.systemjob.SystemJobService;

public final class SystemJobInfoConverter {
    public static final String TAG = Logger2.tagOf("SystemJobInfoConverter");

    public final boolean fallback;
    public final Clock clock;
    public final ComponentName component;

    /**
     * The component is built from the application context and always names SystemJobService. The
     * clock and fallback values are stored unchanged.
     */
    public SystemJobInfoConverter(
            Context context, Clock clock, boolean fallback) {
        this.clock = clock;
        context = context.getApplicationContext();
        this.component = new ComponentName(context, SystemJobService.class);
        this.fallback = fallback;
    }
}
