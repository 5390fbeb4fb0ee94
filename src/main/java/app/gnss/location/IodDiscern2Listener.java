package app.gnss.location;

import com.amap.location.support.bean.location.AmapLocation;

import app.thread.CallContext;

/**
 * Indoor/outdoor discernment, version 2 (the "inout" config's iod = true): collects satellites and
 * raw clocks on the caller's looper for the native IOD model, with the ephemeris loader.
 */
public final class IodDiscern2Listener implements LocationCallback {
    public int mode;
    public int state;
    public int interval;
    public EphemerisLoader ephemerisLoader;
    public boolean rgmEnabled;
    public boolean filterIns;
    public String sceneName;
    public CallContext context;
    public GnssListenerHolder satellites;
    public GnssListenerHolder clocks;

    @Override
    public void onStart(CallContext context) {
        this.context = context;
        satellites = new GnssListenerHolder(this, 1);
        clocks = new GnssListenerHolder(this, 0);
        satellites.register();
        clocks.register();
        state = 0;
    }

    /**
     * As in IodDiscernListener, stopping is a reset: it tears down the listeners.
     */
    @Override
    public void onStop() {
        reset();
    }

    @Override
    public void reset() {
        if (satellites != null) {
            satellites.unregister();
            satellites = null;
        }
        if (clocks != null) {
            clocks.unregister();
            clocks = null;
        }
        state = -1;
    }

    @Override
    public void onIndoorChanged(boolean indoor) {
        mode = indoor ? 1 : 0;
    }

    // Nothing is done with the fixes here: its own collectors are mode 0, which ignore every
    // callback, and the IOD v2 decision is the native model's.
    @Override
    public void onLocation(AmapLocation location, boolean fromLocal) {
    }

    @Override
    public void onGpsLocation(AmapLocation location) {
    }

    @Override
    public void onNetworkLocation(AmapLocation location) {
    }
}
