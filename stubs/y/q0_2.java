package y;

// Stand-in for camera2's quirks config (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class q0_2 {
}
