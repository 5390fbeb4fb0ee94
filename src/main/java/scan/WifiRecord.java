package scan;

/**
 * The Wi-Fi state bits sent with the request.
 */
public final class WifiRecord {
    public int value;
}
