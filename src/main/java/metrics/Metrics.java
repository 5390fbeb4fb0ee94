package metrics;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's statistics: event counters by id, and diagnostic payloads by id, which go to the
 * platform log. Also holds the route-history limits.
 */
public final class Metrics {
    public static final String TAG = "Metrics";
    public static final Map<Integer, Integer> counts = new HashMap<>();
    // The socket uploader of the main-fix messages; none unless the host sets one.
    public static volatile Uploader uploader;

    // Route history: a gps point is kept when this many seconds or metres from the last one.
    public static int trackMinIntervalSec = 10;
    public static int trackMinDistance = 50;
    public static int trackMaxGpsPoints = 100;
    public static int trackMaxPoints = 300;

    public static void record(int id) {
        synchronized (counts) {
            counts.merge(id, 1, Integer::sum);
        }
    }

    public static void report(byte[] data, int id) {
        Log.i(TAG, id + ":" + new String(data, StandardCharsets.UTF_8));
    }

    public static final class Uploader {
        public Object client;
    }
}
