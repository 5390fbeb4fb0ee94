/*
 * Keeps its eight constructor arguments in public final fields and has no methods, so it manages
 * no devices and never uses the job.
 */
package z;

// Stand-in for camera2's device manager (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class k0_2 {
    public final Object managerProvider;
    public final B.Threads threads;
    public final android.content.Context context;
    public final android.content.pm.PackageManager packageManager;
    public final z.p0_2 errorListener;
    public final Object setupProvider;
    public final D.Lifetime lifetime;
    public final kotlinx.coroutines.Job job;

    public k0_2(Object managerProvider, B.Threads threads, android.content.Context context, android.content.pm.PackageManager packageManager, z.p0_2 errorListener, Object setupProvider, D.Lifetime lifetime, kotlinx.coroutines.Job job) {
        this.managerProvider = managerProvider;
        this.threads = threads;
        this.context = context;
        this.packageManager = packageManager;
        this.errorListener = errorListener;
        this.setupProvider = setupProvider;
        this.lifetime = lifetime;
        this.job = job;
    }
}
