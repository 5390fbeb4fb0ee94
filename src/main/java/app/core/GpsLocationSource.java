package app.core;

import android.location.Location;

/**
 * The GPS fixes that GpsLocationListener hands on: the latest one and when it came.
 */
public final class GpsLocationSource {
    public Location lastLocation;
    public long lastTime;

    public static void handleLocation(GpsLocationSource source, Location location) {
        source.lastLocation = new Location(location);
        source.lastTime = System.currentTimeMillis();
    }
}
