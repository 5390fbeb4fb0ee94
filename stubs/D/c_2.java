package D;

// Stand-in for CameraPipe's camera-backend accessor (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class c_2 {
    public final D.b_2 backends;

    public c_2(D.b_2 backends) {
        this.backends = backends;
    }
}
