package z;

// Stand-in for camera2's error listener (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class p0_2 {
}
