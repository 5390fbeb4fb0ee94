package app.device;

import app.work.JobDependency;
import app.logging.Logger2;

import android.content.ComponentName;
import android.content.Context;

import androidx.work.impl.background.systemjob.SystemJobService;

public final class SystemJobInfoConverter {
    public static final String TAG = Logger2.tagOf("SystemJobInfoConverter");

    public final boolean fallback;
    public final JobDependency dependency;
    public final ComponentName component;

    /**
     * The component is built from the application context and always names SystemJobService. The
     * dependency and fallback values are stored unchanged.
     */
    public SystemJobInfoConverter(
            Context context, JobDependency dependency, boolean fallback) {
        this.dependency = dependency;
        context = context.getApplicationContext();
        this.component = new ComponentName(context, SystemJobService.class);
        this.fallback = fallback;
    }
}
