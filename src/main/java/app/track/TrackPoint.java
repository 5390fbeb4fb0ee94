package app.track;

/**
 * One route point; coordinates in degrees × 1e7.
 */
public final class TrackPoint {
    public long time;
    public int longitude;
    public int latitude;
    public int accuracy;
    public int type;
    public int flags;
    public int status;
}
