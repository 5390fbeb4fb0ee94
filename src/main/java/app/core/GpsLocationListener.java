package app.core;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public final class GpsLocationListener implements LocationListener {
    public GpsLocationSource listener;

    public GpsLocationListener(GpsLocationSource listener) {
        this.listener = listener;
    }

    @Override
    public final void onLocationChanged(Location location) {
        // Any Throwable from handling is swallowed, so it never reaches the caller of this
        // callback. Status and provider callbacks do nothing.
        try {
            if (this.listener != null) {
                GpsLocationSource.handleLocation(this.listener, location);
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public final void onStatusChanged(String str, int i, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String str) {
        if ("gps".equalsIgnoreCase(str)) {
        }
    }

    @Override
    public final void onProviderDisabled(String str) {
    }
}
