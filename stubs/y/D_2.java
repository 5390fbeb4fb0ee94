package y;

// Stand-in for camera2's empty interop config (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class D_2 {
}
