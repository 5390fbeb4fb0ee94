package app.motion;

import java.util.List;

/**
 * Receives the scan results of the Wi-Fi source.
 */
public interface WifiScanListener {
    /** updated is false when the system reports results that a new scan did not refresh */
    void onScanResults(List results, boolean updated);
}
