package L;

import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the camera library's camera registry (R8-renamed): entries are L.J_2.
public final class L_2 {
    public final CopyOnWriteArrayList n = new CopyOnWriteArrayList();
}
