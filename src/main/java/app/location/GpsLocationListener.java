/*
 * Forwards each platform GPS callback to the provider's current gnssRequest, which is read on
 * every call; while it is null the callback is dropped, and fixes are converted by
 * SystemGnssProvider.toAmapLocation before they are handed on.
 */
package app.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * The platform GPS listener: each fix is converted to the location bean and handed to the
 * provider's current GPS request.
 */
public final class GpsLocationListener implements LocationListener {
    public final SystemGnssProvider provider;
    public final int kind;

    public GpsLocationListener(SystemGnssProvider provider, int kind) {
        this.provider = provider;
        this.kind = kind;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (provider.gnssRequest != null) {
            // A fix is converted only when a request is there to receive it.
            provider.gnssRequest.onLocationChanged(SystemGnssProvider.toAmapLocation(provider, location));
        }
    }

    @Override
    public void onProviderEnabled(String name) {
        if (provider.gnssRequest != null) {
            provider.gnssRequest.onProviderEnabled(name);
        }
    }

    @Override
    public void onProviderDisabled(String name) {
        if (provider.gnssRequest != null) {
            provider.gnssRequest.onProviderDisabled(name);
        }
    }

    @Override
    public void onStatusChanged(String name, int status, Bundle extras) {
        if (provider.gnssRequest != null) {
            // The platform's extras bundle is dropped; only the name and the status are passed on.
            provider.gnssRequest.onStatusChanged(name, status);
        }
    }
}
