package A;

// Stand-in for camera2-pipe's thread configuration (an AAR not on Maven Central; R8-renamed):
// a the camera pool size, b the background pool size, c the camera threads' priority, d the
// default priority.
public final class l_2 {
    public int a = 1;
    public int b = 4;
    public int c = android.os.Process.THREAD_PRIORITY_DISPLAY;
    public int d = android.os.Process.THREAD_PRIORITY_DEFAULT;
}
