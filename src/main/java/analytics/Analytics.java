/*
 * Keeps one shared set of event counters, each name mapped to its running count.
 */
package analytics;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts named events (e.g. "nllt", a network-location timeout).
 */
public final class Analytics {
    public static final Analytics INSTANCE = new Analytics();

    public final ConcurrentHashMap<String, AtomicInteger> counts = new ConcurrentHashMap<>();

    public void record(String event) {
        // computeIfAbsent followed by incrementAndGet keeps concurrent calls for the same name
        // from losing counts.
        counts.computeIfAbsent(event, k -> new AtomicInteger()).incrementAndGet();
    }
}
