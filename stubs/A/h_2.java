// Stands in for a merged Runnable of the shrunk libraries (R8-renamed). Kind 25 is CameraX's
// provider shutdown step: it unbinds every use case of the provider and must run on the main
// thread. Kind 6 is androidx.work's launchFuture cancel listener: it cancels the context's job.
// Kind 0 is camera2-pipe's thread shutdown: it shuts down the pipe's executors.
package A;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

public final class h_2 implements Runnable {
    public final Object target;
    public final int kind;

    public h_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 0) {
            for (Object executor : (java.util.List) target) {
                ((java.util.concurrent.ExecutorService) executor).shutdown();
            }
        } else if (kind == 25) {
            ((java.util.HashSet) ((Y3.b_2) target).h).clear();
        } else if (target != null) {
            ((Job) target).cancel((CancellationException) null);
        }
    }
}
