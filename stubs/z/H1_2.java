/*
 * Keeps its eight constructor arguments in public final fields and has no methods, so it creates
 * no devices.
 */
package z;

// Stand-in for camera2's virtual device factory (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class H1_2 {
    public final Object opener;
    public final z.p0_2 errorListener;
    public final Object availabilityMonitor;
    public final B.SystemTimeSource timeSource;
    public final z.n_2 devicePolicy;
    public final z.z_2 audioRestriction;
    public final Object interopConfig;
    public final B.Threads threads;

    public H1_2(Object opener, z.p0_2 errorListener, Object availabilityMonitor, B.SystemTimeSource timeSource, z.n_2 devicePolicy, z.z_2 audioRestriction, Object interopConfig, B.Threads threads) {
        this.opener = opener;
        this.errorListener = errorListener;
        this.availabilityMonitor = availabilityMonitor;
        this.timeSource = timeSource;
        this.devicePolicy = devicePolicy;
        this.audioRestriction = audioRestriction;
        this.interopConfig = interopConfig;
        this.threads = threads;
    }
}
