// Stands in for androidx.work's launchFuture cancel listener: cancels the context's job.
package A;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

public final class h_2 implements Runnable {
    public final Job job;
    public final int kind;

    public h_2(Job job, int kind) {
        this.job = job;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (job != null) {
            job.cancel((CancellationException) null);
        }
    }
}
