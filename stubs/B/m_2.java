package B;

// Stand-in for CameraPipe's holder of the application context (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class m_2 {
    public final android.content.Context context;

    public m_2(android.content.Context context) {
        this.context = context;
    }
}
