package A;

// Stand-in for the camera2 backend's wrapper as a CameraPipe backend (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class b_2 {
    public final Object backend;

    public b_2(Object backend) {
        this.backend = backend;
    }
}
