package wifi;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import app.core.AppContext;
import app.location.DispatchReceiver;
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
    public DispatchReceiver receiver;

    /** Watches the Wi-Fi broadcasts for the scan state of session, the running core. */
    public void start(Context context, Object session) {
        state = new ScanState();
        state.session = session;
        receiver = new DispatchReceiver(this, 7);
        IntentFilter filter = new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        AppContext.registerReceiver(context, receiver, filter);
    }

    public void stop(Context context) {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
            state.session = null;
        }
    }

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
        location.latitude = lat;
        location.longitude = lon;
        location.time = System.currentTimeMillis();
        location.putExtra("offset", offset);
        reference = location;
        return location;
    }
}
