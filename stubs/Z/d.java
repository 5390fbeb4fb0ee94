package Z;

// Stand-in for CameraX's StreamSharing use case (R8-renamed), used only as the target class.
public final class d {
}
