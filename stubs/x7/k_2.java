package x7;

// Stand-in for camera2's lazy camera-manager holder (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class k_2 {
    public final Object managerProvider;
    public final B.Threads threads;

    public k_2(Object managerProvider, B.Threads threads) {
        this.managerProvider = managerProvider;
        this.threads = threads;
    }
}
