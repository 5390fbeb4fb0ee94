package A;

// Stand-in for camera2-pipe's thread configuration (an AAR not on Maven Central): the camera and
// background pool sizes, the camera threads' priority and the default priority.
public final class ThreadConfig {
    public int cameraPoolSize = 1;
    public int backgroundPoolSize = 4;
    public int cameraThreadPriority = android.os.Process.THREAD_PRIORITY_DISPLAY;
    public int defaultThreadPriority = android.os.Process.THREAD_PRIORITY_DEFAULT;
}
