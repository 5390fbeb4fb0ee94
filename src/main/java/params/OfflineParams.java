package params;

/**
 * How old, in seconds, a scanned cell and a scanned access point may be to be looked up.
 */
public final class OfflineParams {
    public int cellMaxAge = 60;
    public int wifiMaxAge = 16;
}
