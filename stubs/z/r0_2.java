package z;

// Stand-in for camera2's metadata provider (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class r0_2 {
    public final android.content.Context context;
    public final B.Threads threads;
    public final B.ContextHolder contextHolder;
    public final Object metadataConfig;
    public final B.SystemTimeSource timeSource;

    public r0_2(android.content.Context context, B.Threads threads, B.ContextHolder contextHolder, Object metadataConfig, B.SystemTimeSource timeSource) {
        this.context = context;
        this.threads = threads;
        this.contextHolder = contextHolder;
        this.metadataConfig = metadataConfig;
        this.timeSource = timeSource;
    }
}
