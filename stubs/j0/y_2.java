// Stands in for CameraX's Encoder.SurfaceInput: a() gives the encoder's input surface.
package j0;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class y_2 implements j_2 {
    private Surface surface;

    public synchronized Surface a() {
        if (surface == null) {
            surface = new Surface(new SurfaceTexture(0));
        }
        return surface;
    }
}
