package A;

// Stand-in for the camera2 interop's device-setup holder (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class c_2 {
}
