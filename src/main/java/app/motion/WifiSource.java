package app.motion;

import app.thread.CallContext;

import java.util.List;

import wifi.ApRecord;

/**
 * The Wi-Fi source: scans, the connected access point and the radio's state.
 */
public interface WifiSource {
    /** the last scan's results */
    List getMotionSamples();

    boolean startMotionTracking(WifiScanListener listener, CallContext context);

    /** the Wi-Fi standard of the connection (WifiInfo.WIFI_STANDARD_*), 0 when unknown */
    int getMotionCode();

    /** the connected access point, null without one */
    ApRecord getMotionState();

    /** Wi-Fi is on */
    boolean isMotionActive();

    /** Stops the updates that startMotionTracking started. */
    boolean isMotionAllowed(WifiScanListener listener);

    boolean isMotionReady();

    /** scanning stays available while Wi-Fi is off */
    boolean isMotionStable();
}
