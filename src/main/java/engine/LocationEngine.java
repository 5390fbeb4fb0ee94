package engine;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;

/**
 * The last fix and the recent fixes, newest first, that the network-location request reports.
 */
public final class LocationEngine {
    private static final LocationEngine INSTANCE = new LocationEngine();

    public volatile AmapLocation lastLocation;
    public final ArrayList history = new ArrayList();

    public static LocationEngine getInstance() {
        return INSTANCE;
    }

    public AmapLocation getLastLocation() {
        return lastLocation;
    }

    // Keeps a usable fix as the last one and at the head of the recent fixes (127 at most).
    public void record(AmapLocation location) {
        lastLocation = location;
        synchronized (history) {
            history.add(0, location);
            if (history.size() > 127) {
                history.remove(127);
            }
        }
    }

    public ArrayList getLocationList(int limit) {
        synchronized (history) {
            return new ArrayList(history.subList(0, Math.max(0, Math.min(limit, history.size()))));
        }
    }
}
