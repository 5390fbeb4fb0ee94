package z;

// Stand-in for camera2's metadata provider (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class r0_2 {
    public final android.content.Context context;
    public final B.C_2 threads;
    public final B.m_2 contextHolder;
    public final Object metadataConfig;
    public final B.x_2 timeSource;

    public r0_2(android.content.Context context, B.C_2 threads, B.m_2 contextHolder, Object metadataConfig, B.x_2 timeSource) {
        this.context = context;
        this.threads = threads;
        this.contextHolder = contextHolder;
        this.metadataConfig = metadataConfig;
        this.timeSource = timeSource;
    }
}
