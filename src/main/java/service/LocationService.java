/*
 * Fans out the provider's satellite-status and GNSS measurement callbacks to the listeners
 * registered here. Each listener map pairs a listener with a Deliverer that picks its thread. The
 * service itself is the provider's only listener for each request. The add and remove methods are
 * synchronized, so the empty-map checks and the provider register and unregister calls cannot
 * interleave. Callbacks walk the concurrent maps without that lock, so a listener added during a
 * dispatch may or may not receive it.
 */
package service;

import android.os.Handler;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.AppContext;
import app.provider.GnssProviderApi;
import app.thread.CallContext;
import gnss.GnssClockListener;
import gnss.GnssSatelliteListener;
import location.LocationApi;

/**
 * The SDK's GNSS service: shares one satellite request and one measurement request to the
 * provider among any number of listeners. The provider request is made for the first listener
 * and withdrawn after the last; each listener is called on its own context's looper, or on the
 * provider's thread without one.
 */
public final class LocationService implements LocationApi, GnssSatelliteListener, GnssClockListener {
    public final GnssProviderApi provider;
    public final Settings settings = new Settings();
    // The GNSS mode controller (app.location.gnss.LocationController) that the core installs.
    public volatile Object controller;
    // The satellites of the latest status report, replaced as a whole on each report.
    public final List locations = new CopyOnWriteArrayList();
    /**
     * Keys are compared by equals, so adding the same listener again replaces its Deliverer rather
     * than adding a second entry.
     */
    private final Map<GnssSatelliteListener, Deliverer> satelliteListeners = new ConcurrentHashMap<>();
    private final Map<GnssClockListener, Deliverer> clockListeners = new ConcurrentHashMap<>();

    public LocationService(GnssProviderApi provider) {
        this.provider = provider;
    }

    public static final class Settings {
        // Whether the SDK may use GNSS at all.
        public volatile boolean enabled = true;
    }

    public synchronized boolean addSatelliteListener(GnssSatelliteListener listener, CallContext context) {
        // Read before the put: the provider is asked only when the map was empty. The method then
        // returns the provider's answer; otherwise it returns true without a provider call.
        boolean first = satelliteListeners.isEmpty();
        // A repeat add with another context only moves where this listener is called, since the
        // map is already non-empty.
        satelliteListeners.put(listener, new Deliverer(context));
        return !first || provider.registerSatelliteStatus(this, AppContext.looperContext);
    }

    public synchronized void removeSatelliteListener(GnssSatelliteListener listener) {
        // A listener that was never added makes remove return null, so it never triggers an
        // unregister, even when the map is empty.
        if (satelliteListeners.remove(listener) != null && satelliteListeners.isEmpty()) {
            provider.unregisterSatelliteStatus(this);
        }
    }

    public synchronized boolean addMeasurementListener(GnssClockListener listener, CallContext context) {
        boolean first = clockListeners.isEmpty();
        clockListeners.put(listener, new Deliverer(context));
        return !first || provider.registerMeasurements(this, AppContext.looperContext);
    }

    public synchronized void removeMeasurementListener(GnssClockListener listener) {
        if (clockListeners.remove(listener) != null && clockListeners.isEmpty()) {
            provider.unregisterMeasurements(this);
        }
    }

    public List getLocations() {
        return locations;
    }

    // A measurement listener on the shared looper.
    public boolean registerGnssListener(GnssClockListener listener) {
        // Goes through the same first-listener check as any other measurement listener.
        return addMeasurementListener(listener, AppContext.looperContext);
    }

    // Restarts the provider's GPS and measurement requests.
    public void resetGps() {
        provider.restartRequests();
    }

    @Override
    public void onFirstFix(int ttffMillis) {
        for (Map.Entry<GnssSatelliteListener, Deliverer> e : satelliteListeners.entrySet()) {
            GnssSatelliteListener l = e.getKey();
            // The lambda captures this entry's listener and the arguments, so a posted call still
            // delivers these values after later reports arrive.
            e.getValue().run(() -> l.onFirstFix(ttffMillis));
        }
    }

    @Override
    public void onSatelliteChanged(int count, float meanUsedCn0, List satellites) {
        // The list is cleared and refilled in place rather than swapped, because getLocations
        // hands out this same list object.
        locations.clear();
        locations.addAll(satellites);
        for (Map.Entry<GnssSatelliteListener, Deliverer> e : satelliteListeners.entrySet()) {
            GnssSatelliteListener l = e.getKey();
            e.getValue().run(() -> l.onSatelliteChanged(count, meanUsedCn0, satellites));
        }
    }

    @Override
    public void onStarted() {
        for (Map.Entry<GnssSatelliteListener, Deliverer> e : satelliteListeners.entrySet()) {
            GnssSatelliteListener l = e.getKey();
            // The method reference is bound to this listener when the Runnable is created, not
            // when it runs.
            e.getValue().run(l::onStarted);
        }
    }

    @Override
    public void onStopped() {
        for (Map.Entry<GnssSatelliteListener, Deliverer> e : satelliteListeners.entrySet()) {
            GnssSatelliteListener l = e.getKey();
            e.getValue().run(l::onStopped);
        }
    }

    @Override
    public void onClockMeasurement(List measurements, AmapGnssClock clock) {
        for (Map.Entry<GnssClockListener, Deliverer> e : clockListeners.entrySet()) {
            GnssClockListener l = e.getKey();
            e.getValue().run(() -> l.onClockMeasurement(measurements, clock));
        }
    }

    @Override
    public void onStatusChanged(int status) {
        for (Map.Entry<GnssClockListener, Deliverer> e : clockListeners.entrySet()) {
            GnssClockListener l = e.getKey();
            e.getValue().run(() -> l.onStatusChanged(status));
        }
    }

    private static final class Deliverer {
        private final Handler handler;

        Deliverer(CallContext context) {
            // Without a context or a looper, no handler is built, and run calls the listener
            // directly on the thread that delivered the callback.
            handler = context == null || context.looper == null ? null : new Handler(context.looper);
        }

        void run(Runnable r) {
            if (handler == null) {
                r.run();
            } else {
                // Posting queues the call on that looper, so delivery is asynchronous but keeps
                // the order of reports for each listener.
                handler.post(r);
            }
        }
    }
}
