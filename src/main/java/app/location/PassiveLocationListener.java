package app.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * The platform passive listener: fixes other apps asked for are converted to the location bean
 * and handed to the provider's passive request as sub-locations.
 */
public final class PassiveLocationListener implements LocationListener {
    public final SystemGnssProvider provider;

    public PassiveLocationListener(SystemGnssProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (provider.passiveRequest != null) {
            provider.passiveRequest.onSubLocationChanged(SystemGnssProvider.toAmapLocation(provider, location));
        }
    }

    @Override
    public void onProviderEnabled(String name) {
    }

    @Override
    public void onProviderDisabled(String name) {
    }

    @Override
    public void onStatusChanged(String name, int status, Bundle extras) {
    }
}
