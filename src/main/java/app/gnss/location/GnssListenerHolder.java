/*
 * Pairs an owner with one GNSS collector and adds it to, or removes it from, the location
 * service's GNSS provider. Kind 1 builds a satellite collector and kind 0 a clock (measurement)
 * collector. register and unregister use the same kind to choose the matching add or remove call,
 * and register also passes the owner's context. Both collectors come from their no-argument
 * constructors, so they run in mode 0 and return from their callbacks without reporting.
 */
package app.gnss.location;

import com.amap.location.support.bean.location.AmapLocation;

import app.core.AppContext;
import service.LocationService;

public final class GnssListenerHolder {

    // region fields

    public AmapLocation location;
    public long lastTime;
    public long timestamp;
    public boolean active;

    public final Object listener;
    public final IodDiscern2Listener owner;
    public final int kind;

    // endregion fields

    // region ctor

    public GnssListenerHolder(IodDiscern2Listener owner, int kind) {

        this.kind = kind;

        switch(kind) {
            case 1:
                this.owner = owner;

                this.listener =
                        new GnssSatelliteCollector();

                return;

            default:
                this.owner = owner;

                this.listener =
                        new GnssClockCollector();

                return;
        }
    }

    // endregion ctor

    public final void register() {

        // Kind 0 holds a GnssClockCollector and joins the measurement listeners; kind 1 holds a
        // GnssSatelliteCollector and joins the satellite listeners.
        switch (this.kind)
        {
            case 0:
                ((LocationService) AppContext.services.getGnssService())
                        .addMeasurementListener(
                                (GnssClockCollector) this.
                                        listener, this.owner.context);
                return;

            default:
                ((LocationService) AppContext.services.getGnssService())
                        .addSatelliteListener((GnssSatelliteCollector) this.
                                listener, this.owner.context);
                return;
        }
    }

    /**
     * Removes the same listener object that register added, chosen by the same kind switch.
     */
    public final void unregister() {

        switch (this.kind)
        {
            case 0:
                ((LocationService) AppContext.services.getGnssService())
                        .removeMeasurementListener((GnssClockCollector) this.
                                listener);
                return;

            default:
                ((LocationService) AppContext.services.getGnssService())
                        .removeSatelliteListener((GnssSatelliteCollector) this.
                                listener);
                return;
        }
    }
}
