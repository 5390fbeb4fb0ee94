package app.location.listener;

import android.location.LocationListener;

/**
 * A receiver of platform location updates requested with a LocationRequest.
 */
public interface LocationUpdateListener extends LocationListener {
}
