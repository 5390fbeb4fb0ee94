// Stands in for CameraX's Preview.SurfaceProvider.
package F;

public interface u0_2 {
    void a(L0_2 request);
}
