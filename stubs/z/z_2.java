package z;

// Stand-in for camera2's audio restriction controller (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class z_2 {
    public final B.Threads threads;
    public final D.Lifetime lifetime;
    public final kotlinx.coroutines.Job job;

    public z_2(B.Threads threads, D.Lifetime lifetime, kotlinx.coroutines.Job job) {
        this.threads = threads;
        this.lifetime = lifetime;
        this.job = job;
    }
}
