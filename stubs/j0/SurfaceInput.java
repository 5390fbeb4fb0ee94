// Stands in for CameraX's Encoder.SurfaceInput: getSurface gives the encoder's input surface.
package j0;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceInput implements EncoderInput {
    private Surface surface;

    public synchronized Surface getSurface() {
        if (surface == null) {
            surface = new Surface(new SurfaceTexture(0));
        }
        return surface;
    }
}
