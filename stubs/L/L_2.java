// Stands in for CameraX's camera registry (R8-renamed): entries are L.J_2.
package L;

import java.util.concurrent.CopyOnWriteArrayList;

public final class L_2 {
    public final CopyOnWriteArrayList n = new CopyOnWriteArrayList();
}
