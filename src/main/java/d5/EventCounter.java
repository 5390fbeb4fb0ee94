package d5;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts named events; shared is the shared counter.
 */
public final class EventCounter {
    public static final EventCounter shared = new EventCounter();
    public final ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();

    public void count(String name) {
        counts.merge(name, 1, Integer::sum);
    }
}
