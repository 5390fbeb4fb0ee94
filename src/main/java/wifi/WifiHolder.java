package wifi;

import app.wifi.scan.ScanState;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * The core's Wi-Fi holder; its receiver (DispatchReceiver's default kind) updates the scan state.
 * As the core's locator it keeps the position that a client last reported and whether any
 * client request is active.
 */
public final class WifiHolder {
    public volatile ScanState state;
    public volatile boolean active;
    public volatile AmapLocation reference;

    public void setActive(boolean active) {
        this.active = active;
        ScanState state = this.state;
        if (active && state != null) {
            // A request became active: scan again rather than reuse the kept results
            state.scanPending = true;
        }
    }

    /**
     * Takes a client's fix as the reference position; offset tells whether its coordinates are
     * already shifted to the map's datum.
     */
    public Object locate(double lat, double lon, boolean offset) {
        AmapLocation location = new AmapLocation("network", 0, -999);
        location.f = lat;
        location.g = lon;
        location.d = System.currentTimeMillis();
        location.i("offset", offset);
        reference = location;
        return location;
    }
}
