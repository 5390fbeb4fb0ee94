package app.memory;

import java.util.LinkedHashMap;

/**
 * A map kept in insertion order, or in access order when accessOrder is set.
 */
public final class Cache extends LinkedHashMap<Object, Object> {
    public Cache(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor, accessOrder);
    }
}
