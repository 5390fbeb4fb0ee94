package service;

import app.provider.GnssClockListener;
import app.provider.GnssSatelliteListener;
import app.thread.CallContext;

import location.LocationApi;

/**
 * The GNSS side of the location service: satellite-status and measurement listeners, called
 * back on the given context's looper.
 */
public interface LocationService extends LocationApi {
    boolean addSatelliteListener(GnssSatelliteListener listener, CallContext context);

    boolean removeSatelliteListener(GnssSatelliteListener listener);

    boolean addMeasurementListener(GnssClockListener listener, CallContext context);

    boolean removeMeasurementListener(GnssClockListener listener);
}
