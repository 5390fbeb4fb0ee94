package B;

// Stand-in for CameraPipe's system time source (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class SystemTimeSource {
}
