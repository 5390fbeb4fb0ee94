package locsink;

import app.core.DispatchHolder;
import app.gnss.RtkSession;
import app.location.wrapper.LocationNetworkManager;
import app.thread.CallContext;
import app.track.Tracker;

import location.ExtLocation;

import sink.SinkSession;

/**
 * The GNSS session bound to its looper: filter events go out through its handler, and the tick
 * counts the seconds spent waiting for or holding a fix. It is the GNSS algorithm manager
 * (S3.GnssAlgoManager) that its events reach.
 */
public final class LocationSink extends S3.GnssAlgoManager {
    public CallContext context;
    public DispatchHolder handler;
    public LocationNetworkManager locationNetwork;
    public Tracker tracker;
    public RtkSession rtk;
    public boolean initialized;
    public boolean connected;
    public boolean started;
    public boolean fixed;
    public int retryCount;
    public Runnable tick;
    public ExtLocation lastLocation;
    public SinkSession session;

    /** Posts the event to the session's looper; nothing happens before the handler exists. */
    public void update(int what, int arg, Object obj) {
        DispatchHolder h = handler;
        if (h != null) {
            h.sendMessageWithArgs(obj, what, arg, 0);
        }
    }
}
