/*
 * The operations of the GNSS provider, grouped by stream: satellite status, NMEA, measurements,
 * navigation messages, GNSS locations and passive locations. Each add, register or request call
 * takes a callback and the CallContext it runs under; its matching remove or unregister call takes
 * the callback alone.
 */
package app.provider;

import app.location.base.AbstractLocationListener;
import app.navigation.NavMessageRequest;
import app.thread.CallContext;
import gnss.GnssClockListener;
import gnss.GnssSatelliteListener;

/**
 * The GNSS provider: location, satellite, NMEA, measurement and navigation-message requests.
 * Each register call answers whether the request was taken.
 */
public interface GnssProviderApi {
    /**
     * One of three calls that take no callback, with postCapabilityTask and isGpsEnabled.
     */
    void restartRequests();

    void postCapabilityTask();

    boolean registerSatelliteStatus(GnssSatelliteListener callback, CallContext context);

    boolean unregisterSatelliteStatus(GnssSatelliteListener callback);

    boolean addNmeaListener(NmeaRequest callback, CallContext context);

    boolean removeNmeaListener(NmeaRequest callback);

    boolean registerMeasurements(GnssClockListener callback, CallContext context);

    boolean unregisterMeasurements(GnssClockListener callback);

    boolean registerNavMessages(NavMessageRequest callback, CallContext context);

    boolean unregisterNavMessages(NavMessageRequest callback);

    /**
     * Location updates come in two separate streams, GNSS and passive, each with its own removal
     * call.
     */
    boolean requestGnssUpdates(AbstractLocationListener callback, CallContext context);

    boolean removeGnssUpdates(AbstractLocationListener callback);

    boolean requestPassiveUpdates(AbstractLocationListener callback, CallContext context);

    boolean removePassiveUpdates(AbstractLocationListener callback);

    /**
     * The only query here; it answers a state rather than whether a request was taken.
     */
    boolean isGpsEnabled();
}
