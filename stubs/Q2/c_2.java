package Q2;

import java.util.HashMap;

// Stand-in for the media player library's sized map builder (R8-renamed).
public final class c_2 extends HashMap<Object, Object> {
    public c_2(int capacity) {
        super(capacity);
    }
}
