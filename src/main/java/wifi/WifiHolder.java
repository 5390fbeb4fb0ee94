package wifi;

import app.wifi.scan.ScanState;

/**
 * The core's Wi-Fi holder; its receiver (DispatchReceiver's default kind) updates the scan state.
 */
public final class WifiHolder {
    public volatile ScanState state;
}
