package y;

import java.util.HashMap;
import java.util.Map;

// Stand-in for camera2-pipe's configuration (an AAR not on Maven Central; R8-renamed): d the
// backend config with b the extra backends by id, c the metadata config, e the interop config,
// f the quirks config.
public final class u_2 {
    public final Backends d = new Backends();
    public Object c = new D_2();
    public Object e = new D_2();
    public Object f = new q0_2();

    public static final class Backends {
        public final Map<Object, Object> b = new HashMap<>();
    }
}
