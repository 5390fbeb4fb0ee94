package D;

import java.util.Map;

// Stand-in for CameraPipe's set of camera backends (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class b_2 {
    public final String defaultId;
    public final Map<Object, Object> backends;
    public final android.content.Context context;
    public final B.Threads threads;
    public final Lifetime lifetime;

    public b_2(String defaultId, Map<Object, Object> backends, android.content.Context context, B.Threads threads, Lifetime lifetime) {
        this.defaultId = defaultId;
        this.backends = backends;
        this.context = context;
        this.threads = threads;
        this.lifetime = lifetime;
    }
}
