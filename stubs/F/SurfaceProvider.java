// Stands in for CameraX's Preview.SurfaceProvider.
package F;

public interface SurfaceProvider {
    void onSurfaceRequested(SurfaceRequest request);
}
