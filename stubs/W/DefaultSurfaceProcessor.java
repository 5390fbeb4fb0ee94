// Stands in for CameraX's DefaultSurfaceProcessor: it counts its output surfaces;
// checkReadyToRelease closes it once it was released and none are left.
package W;

public class DefaultSurfaceProcessor {
    public int outputSurfaceCount;
    public boolean released;
    public boolean closed;

    public void checkReadyToRelease() {
        if (released && outputSurfaceCount == 0) {
            closed = true;
        }
    }
}
