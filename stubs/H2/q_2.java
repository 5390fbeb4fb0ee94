// Stands in for androidx.work's executeAsync task: runs the job unless cancelled and completes
// the future with its result or failure.
package H2;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;

public final class q_2 implements Runnable {
    public final AtomicBoolean cancelled;
    public final p0.Completer completer;
    public final Function0 job;
    public final int kind;

    public q_2(AtomicBoolean cancelled, p0.Completer completer, Function0 job, int kind) {
        this.cancelled = cancelled;
        this.completer = completer;
        this.job = job;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (cancelled.get()) {
            return;
        }
        try {
            completer.set(job.invoke());
        } catch (Throwable t) {
            completer.setException(t);
        }
    }
}
