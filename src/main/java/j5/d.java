package j5;

import java.util.HashSet;

/**
 * The GNSS raw-data source: h0() is the shared instance, Z removes a listener.
 */
public final class d {
    private static final d INSTANCE = new d();
    public final HashSet<U3.f_2> listeners = new HashSet<>();

    public static d h0() {
        return INSTANCE;
    }

    public synchronized void Z(U3.f_2 listener) {
        listeners.remove(listener);
    }
}
