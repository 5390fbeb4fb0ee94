// Stands in for CameraX's read-only options bundle (R8-renamed): w copies a mutable one.
package L;

import java.util.HashMap;

public final class z0_2 {
    public final HashMap<g_2, Object> options;

    public z0_2(HashMap<g_2, Object> options) {
        this.options = options;
    }

    public static z0_2 w(v0_2 source) {
        return new z0_2(new HashMap<>(source.options));
    }
}
