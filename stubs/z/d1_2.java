package z;

// Stand-in for camera2's capture sequence processor factory (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class d1_2 {
}
