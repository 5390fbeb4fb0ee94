package metrics;

import android.util.Log;

import app.base.AccessibilityHolder;
import app.base.ConfigHolder;
import app.thread.CallContext;
import app.tunnel.TaskWrapper;
import app.tunnel.TunnelState;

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
    // The count tunnel that also stores the counts, once the host starts it.
    public static volatile TunnelState tunnel;

    // Route history: a gps point is kept when this many seconds or metres from the last one.
    public static int trackMinIntervalSec = 10;
    public static int trackMinDistance = 50;
    public static int trackMaxGpsPoints = 100;
    public static int trackMaxPoints = 300;

    public static void record(int id) {
        synchronized (counts) {
            counts.merge(id, 1, Integer::sum);
        }
        TunnelState t = tunnel;
        if (t != null) {
            t.count(id);
        }
    }

    // Starts the count tunnel with TaskWrapper's count-tunnel role as its size policy.
    public static void startTunnel(AccessibilityHolder uploader, ConfigHolder config, int retryCount, CallContext context) {
        TunnelState state = new TunnelState();
        state.start(uploader, config, retryCount, new TaskWrapper(state, 0), context);
        tunnel = state;
    }

    public static void report(byte[] data, int id) {
        Log.i(TAG, id + ":" + new String(data, StandardCharsets.UTF_8));
    }

    public static final class Uploader {
        public Object client;
    }
}
