package D;

// Stand-in for camera2-pipe's shutdown stages (an AAR not on Maven Central; R8-renamed).
public enum ShutdownStage {
    SCOPE,
    THREAD
}
