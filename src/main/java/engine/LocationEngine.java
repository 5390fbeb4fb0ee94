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

    public ArrayList getLocationList(int limit) {
        synchronized (history) {
            return new ArrayList(history.subList(0, Math.max(0, Math.min(limit, history.size()))));
        }
    }
}
