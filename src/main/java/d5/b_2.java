package d5;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts named events; c is the shared counter.
 */
public final class b_2 {
    public static final b_2 c = new b_2();
    public final ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();

    public void a(String name) {
        counts.merge(name, 1, Integer::sum);
    }
}
