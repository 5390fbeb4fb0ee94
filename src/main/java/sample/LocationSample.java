package sample;

/**
 * A past fix sent with the request: degrees, accuracy in metres, and its time.
 */
public final class LocationSample {
    public double latitude;
    public double longitude;
    public int accuracy;
    public LocationSource source;
    public int time;
}
