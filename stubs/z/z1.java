package z;

// Stand-in for camera2's device controller (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class z1 {
    public final B.ContextHolder contextHolder;
    public final z.H1_2 deviceFactory;
    public final z.n0_2 stateMonitor;
    public final z.p0_2 errorListener;
    public final B.Threads threads;

    public z1(B.ContextHolder contextHolder, z.H1_2 deviceFactory, z.n0_2 stateMonitor, z.p0_2 errorListener, B.Threads threads) {
        this.contextHolder = contextHolder;
        this.deviceFactory = deviceFactory;
        this.stateMonitor = stateMonitor;
        this.errorListener = errorListener;
        this.threads = threads;
    }
}
