// Stands in for media3's sized map builder (R8-renamed).
package Q2;

import java.util.HashMap;

public final class c_2 extends HashMap<Object, Object> {
    public c_2(int capacity) {
        super(capacity);
    }
}
