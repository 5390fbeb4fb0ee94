// Stands in for CameraX's SurfaceRequest.Result: the result code (0 used and released,
// 1 request cancelled, 2 invalid surface, 3 surface already provided, 4 will not provide).
package F;

import android.view.Surface;

public final class SurfaceRequestResult {
    public final int resultCode;
    public final Surface surface;

    public SurfaceRequestResult(int code, Surface surface) {
        this.resultCode = code;
        this.surface = surface;
    }
}
