// Stands in for CameraX's ProcessCameraProvider (R8-renamed, merged): d the CameraX instance,
// b its init future, c the shutdown future, g the cached cameras, h the bound use cases, a_3 the lock.
package Y3;

import java.util.HashMap;
import java.util.HashSet;

public final class b_2 {
    public Object a_3 = new Object();
    public Object b;
    public Object c;
    public Object d;
    public Object e;
    public Object f;
    public Object g = new HashMap<>();
    public Object h = new HashSet<>();

    /** Sets the CameraX instance and context. */
    public void e(Object cameraX, Object context) {
        this.d = cameraX;
        this.f = context;
    }
}
