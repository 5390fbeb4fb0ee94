/*
 * Keeps one shared instance, created when the class loads, whose listener set callers reach
 * through getInstance.
 */
package j5;

import java.util.HashSet;

/**
 * The GNSS raw-data source, one shared instance.
 */
public final class RawDataSource {
    private static final RawDataSource INSTANCE = new RawDataSource();
    public final HashSet<U3.RawDataListener> listeners = new HashSet<>();

    public static RawDataSource getInstance() {
        return INSTANCE;
    }

    /**
     * Locks on the shared instance; removing an absent listener changes nothing.
     */
    public synchronized void removeListener(U3.RawDataListener listener) {
        listeners.remove(listener);
    }
}
