package app.location.request;

/**
 * The values of a platform LocationRequest. A minUpdateIntervalMillis of -1 means the interval.
 */
public final class LocationRequestConfig {
    public long intervalMillis;
    public long minUpdateIntervalMillis = -1;
    public int quality = 102;
    public float minUpdateDistanceMeters;
}
