package app.wifi;

/**
 * The looper context of a Wi-Fi scanner and the count and time of its completed scans.
 */
public final class WifiScanState {
    public final Object context;
    public int scanCount;
    public long lastScanAt;

    public WifiScanState(Object context) {
        this.context = context;
    }

    public void onScanComplete() {
        scanCount++;
        lastScanAt = System.currentTimeMillis();
    }
}
