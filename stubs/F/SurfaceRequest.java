// Stands in for CameraX's SurfaceRequest: the wanted resolution and the generation; the camera
// reports the outcome through reportResult once it is done with the surface.
package F;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public final class SurfaceRequest {
    public final Size resolution;
    public final int generation;
    public Surface surface;
    private Executor executor;
    private C0.Consumer listener;

    public SurfaceRequest(Size size, int generation) {
        this.resolution = size;
        this.generation = generation;
    }

    public void provideSurface(Surface surface, Executor executor, C0.Consumer listener) {
        this.surface = surface;
        this.executor = executor;
        this.listener = listener;
    }

    public void reportResult(int code) {
        Surface provided = surface;
        executor.execute(() -> listener.accept(new SurfaceRequestResult(code, provided)));
    }
}
