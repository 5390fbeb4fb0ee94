package S3;

import G3.GnssServiceOwner;
import app.core.HandlerOwner;
import k3.TeardownCallback;

import java.util.HashMap;

/**
 * The GNSS algorithm manager. Requests are kept by type; start() starts the algorithm, stop()
 * stops it, removeRequest(type) drops a request and startSecondary() starts the type-2 work.
 * tickTask is the periodic task run on algoHandler, counting its runs in tickCount. The location
 * sink (locsink.LocationSink) is this manager: its handler delivers the sink's events to it
 * through R0.TypedHolder kind 3.
 */
public class GnssAlgoManager {
    public final HashMap<Integer, U3.AlgoRequest> requests = new HashMap<>();
    public final GnssServiceOwner owner = new GnssServiceOwner("gnssalgo");
    public TeardownCallback teardownCallback;
    public HandlerOwner algoHandler;
    public int tickCount;
    public boolean ticking;
    public boolean fastTick;
    public boolean running;
    public boolean secondaryRunning;
    public U0.ListenerTracker rawTracker;
    public V3.AlgoWorker worker;
    public final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            tickCount++;
        }
    };

    public void start() {
        running = true;
    }

    public void stop() {
        running = false;
        secondaryRunning = false;
        ticking = false;
    }

    public void removeRequest(int type) {
        requests.remove(type);
    }

    public void startSecondary() {
        secondaryRunning = true;
    }
}
