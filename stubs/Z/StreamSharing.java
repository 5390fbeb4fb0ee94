package Z;

// Stand-in for CameraX's StreamSharing use case, used only as the target class.
public final class StreamSharing {
}
