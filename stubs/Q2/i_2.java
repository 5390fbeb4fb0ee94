package Q2;

// Stand-in for camera2's camera availability monitor (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class i_2 {
    public final Object managerProvider;
    public final B.Threads threads;
    public final kotlinx.coroutines.Job job;

    public i_2(Object managerProvider, B.Threads threads, kotlinx.coroutines.Job job) {
        this.managerProvider = managerProvider;
        this.threads = threads;
        this.job = job;
    }
}
