// Stands in for CameraX's SurfaceRequest.Result: a is the result code (0 used and released,
// 1 request cancelled, 2 invalid surface, 3 surface already provided, 4 will not provide).
package F;

import android.view.Surface;

public final class j_2 {
    public final int a;
    public final Surface b;

    public j_2(int code, Surface surface) {
        this.a = code;
        this.b = surface;
    }
}
