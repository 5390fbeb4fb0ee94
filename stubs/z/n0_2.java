package z;

// Stand-in for camera2's device state monitor (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class n0_2 {
    public final B.Threads threads;
    public final z.s0_2 quirks;
    public final z.H1_2 deviceFactory;

    public n0_2(B.Threads threads, z.s0_2 quirks, z.H1_2 deviceFactory) {
        this.threads = threads;
        this.quirks = quirks;
        this.deviceFactory = deviceFactory;
    }
}
