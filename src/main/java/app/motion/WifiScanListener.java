package app.motion;

import java.util.List;

/**
 * Receives the Wi-Fi scan results of the motion source.
 */
public interface WifiScanListener {
    /** updated is false when the system reports results that a new scan did not refresh */
    void onMotionSamples(List samples, boolean updated);
}
