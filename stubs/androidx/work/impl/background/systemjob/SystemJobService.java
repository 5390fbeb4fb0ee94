// Stand-in for WorkManager's SystemJobService (an AAR not on Maven Central): the JobService the
// job library schedules its work through. No job library runs here, so it takes no jobs.
package androidx.work.impl.background.systemjob;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class SystemJobService extends JobService {
    public static final String TAG = "WM-SystemJobService";

    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
