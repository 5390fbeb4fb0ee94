package D;

import java.util.Map;

// Stand-in for CameraPipe's set of camera backends (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class b_2 {
    public final String defaultId;
    public final Map<Object, Object> backends;
    public final android.content.Context context;
    public final B.C_2 threads;
    public final i_2 lifetime;

    public b_2(String defaultId, Map<Object, Object> backends, android.content.Context context, B.C_2 threads, i_2 lifetime) {
        this.defaultId = defaultId;
        this.backends = backends;
        this.context = context;
        this.threads = threads;
        this.lifetime = lifetime;
    }
}
