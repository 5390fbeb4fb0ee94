/*
 * Holds the applied GNSS request and the state shared with the listener and handler tasks.
 * setLocationType checks the type mask and posts a LocationModeTask, so the change happens later
 * on the handler thread. removeFromMain stops forwarding to mainListener, drops pending tasks,
 * switches to type 0 and stops the shared provider callback.
 */
package app.location.gnss;

import app.gnss.iod.IodHolder;

import app.gnss.location.SharedState;
import app.gnss.location.LocationCallback;
import app.gnss.location.GpsLossMonitor;

import camerax.utils.CameraUtils;

import app.core.DispatchHolder;
import app.core.Strings;

import app.gnss.recorder.GnssRecorder;

public final class LocationController {
    public int type;
    public long interval;
    public float distance;

    public DispatchHolder handler;
    public GnssRecorder recorder;

    public MultiplexLocationListener recorderListener;
    public MultiplexLocationListener mainListener;
    public LocationTimeoutTask locTimeoutTask;
    public LocationTimeoutTask reportTask;
    // GNSS-loss monitoring, started and stopped by the 5 s provider report.
    public final GpsLossMonitor lossMonitor = new GpsLossMonitor();
    /**
     * Best provider rank seen in the current 5 s report window: -1 when none, Integer.MAX_VALUE
     * once an indoor fix arrives.
     */
    public int highestType;
    public boolean indoorEnabled;
    public boolean mainEnabled;
    public boolean running;

    /**
     * type is a bit mask in [0, 7]; 4 may not be used alone
     */
    public final void setLocationType(long interval, int type, float distance) {
        // Valid masks are 0..7 except 4 alone, so 5 (satellite plus fix) passes and 4 is rejected.
        if (type < 0 || type > 7) {
            throw new IllegalArgumentException(Strings.join("wrong location type:", type));
        }

        if (type == 4) {
            throw new IllegalArgumentException("type indoor is not used alone");
        }

        handler.postIfAlive(new LocationModeTask(LocationController.this, type, interval, distance));
    }

    public final synchronized void removeFromMain() {
        // Cleared first so that kind-0 callbacks stop forwarding to mainListener at once.
        mainEnabled = false;

        // Runs before the post below, so the type-0 task is not removed along with the rest.
        handler.removeAllCallbacks();
        setLocationType(0L, 0, 0.0F);
        LocationCallback provider = (LocationCallback) SharedState.getInstance().value;
        if (null != provider) {
            provider.onStop();
        }
        IodHolder.sink.setState(0);
        CameraUtils.logVerbose("locprovider", "removeFromMain:" + mainEnabled + ",false");
    }
}
