package B;

// Stand-in for CameraPipe's holder of the application context (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class ContextHolder {
    public final android.content.Context context;

    public ContextHolder(android.content.Context context) {
        this.context = context;
    }
}
