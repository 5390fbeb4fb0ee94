package fix;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named values attached to the location statistics, e.g. "iod" = "scene,confidence".
 */
public final class LocationStats {
    public static final Map<String, String> extras = new ConcurrentHashMap<>();

    private LocationStats() {
    }
}
