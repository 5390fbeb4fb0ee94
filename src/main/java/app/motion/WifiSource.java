package app.motion;

import app.thread.CallContext;

import java.util.List;

import wifi.ApRecord;

/**
 * The Wi-Fi source: scans, the connected access point and the radio's state.
 */
public interface WifiSource {
    /** the last scan's results */
    List getScanResults();

    boolean startScanUpdates(WifiScanListener listener, CallContext context);

    /** the Wi-Fi standard of the connection (WifiInfo.WIFI_STANDARD_*), 0 when unknown */
    int getWifiStandard();

    /** the connected access point, null without one */
    ApRecord getConnectedAp();

    /** Wi-Fi is on */
    boolean isWifiEnabled();

    /** Stops the updates that startScanUpdates started. */
    boolean stopScanUpdates(WifiScanListener listener);

    boolean hasPermissions();

    /** scanning stays available while Wi-Fi is off */
    boolean isScanAlwaysAvailable();
}
