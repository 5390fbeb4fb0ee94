package n3;

// Stand-in for CameraX's app config as camera2-pipe reads it (an AAR not on Maven Central;
// R8-renamed): b the pipe configuration (y.u_2).
public final class a_2 {
    public Object b = new y.u_2();
}
