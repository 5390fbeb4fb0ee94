package stats;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Tells the registered listeners that new scan results were reported, while reporting is enabled.
 */
public final class StatsReporter {
    public static volatile Boolean enabled = Boolean.TRUE;
    public static final HashSet listeners = new HashSet();

    public static void report() {
        if (!Boolean.TRUE.equals(enabled)) {
            return;
        }
        ArrayList copy;
        synchronized (listeners) {
            copy = new ArrayList(listeners);
        }
        for (Object listener : copy) {
            if (listener instanceof Runnable) {
                ((Runnable) listener).run();
            }
        }
    }
}
