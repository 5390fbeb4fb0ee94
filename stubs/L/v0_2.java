// Stands in for CameraX's mutable options bundle (R8-renamed): f reads an option, A sets one.
package L;

import java.util.HashMap;

public final class v0_2 {
    public final HashMap<g_2, Object> options = new HashMap<>();

    public Object f(g_2 option, Object fallback) {
        return options.containsKey(option) ? options.get(option) : fallback;
    }

    public void A(g_2 option, Object value) {
        options.put(option, value);
    }
}
