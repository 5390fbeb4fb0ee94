/*
 * Receives platform location callbacks and hands each new fix to the static handler of the
 * GpsLocationSource it was built with. The status and provider callbacks do nothing.
 */
package app.core;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public final class GpsLocationListener implements LocationListener {
    public GpsLocationSource source;

    public GpsLocationListener(GpsLocationSource source) {
        this.source = source;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Any Throwable from the handler is swallowed, so a failure does not reach the caller of
        // onLocationChanged.
        try {
            // A null source turns the callback into a no-op.
            if (this.source != null) {
                GpsLocationSource.handleLocation(this.source, location);
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
        // The GPS provider check has an empty body, so enabling any provider has no effect.
        if (LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
}
