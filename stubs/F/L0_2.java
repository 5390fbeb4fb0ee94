// Stands in for CameraX's SurfaceRequest: b is the wanted size, g the generation; the camera
// reports the outcome through c once it is done with the surface.
package F;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

public final class L0_2 {
    public final Size b;
    public final int g;
    public Surface surface;
    private Executor executor;
    private C0.a_2 listener;

    public L0_2(Size size, int generation) {
        this.b = size;
        this.g = generation;
    }

    // provideSurface
    public void a(Surface surface, Executor executor, C0.a_2 listener) {
        this.surface = surface;
        this.executor = executor;
        this.listener = listener;
    }

    public void c(int code) {
        Surface provided = surface;
        executor.execute(() -> listener.accept(new j_2(code, provided)));
    }
}
