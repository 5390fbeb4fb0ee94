package locstatus;

/**
 * The location guard's snapshot: the recent location type, the error code, the GNSS quality
 * (0-6) and the authorization and device bit sums.
 */
public final class LocationStatus {
    public int type;
    public int gnssError;
    public int satellite;
    public int auth;
    public int dev;
}
