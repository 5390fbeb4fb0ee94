/*
 * Supplies Wi-Fi data from WifiManager: scan results pushed to one WifiScanListener, and direct
 * queries for the latest results, the connected access point, the Wi-Fi standard and the adapter's
 * state. startScanUpdates stores the listener, registers receiver for the scan-results broadcast
 * if it is not already registered, and starts a scan; stopScanUpdates unregisters it and clears
 * the listener. Each broadcast ends in onScanResults, which reads the current results and forwards
 * them. Platform exceptions are logged under the "syswifiprd" tag and become empty, null, zero or
 * false results.
 */
package app.location;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.core.AppContext;
import app.motion.WifiScanListener;
import app.motion.WifiSource;
import app.system.SystemAccess;
import app.thread.CallContext;
import camerax.utils.CameraUtils;
import common.AddressFormatter;

import java.util.ArrayList;
import java.util.List;

import wifi.ApRecord;

/**
 * The Wi-Fi source ("syswifiprd") over WifiManager; receiver (DispatchReceiver kind 2) hands the
 * scan-results broadcast to the listener through ScanResultTask.
 */
public final class SystemWifiProvider implements WifiSource {
    public DispatchReceiver receiver;
    public volatile WifiScanListener listener;
    /**
     * Keeps registerReceiver and unregisterReceiver paired, because unregistering a receiver that
     * is not registered throws.
     */
    public boolean registered;

    public static WifiManager wifiManager() {
        return (WifiManager) AppContext.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public boolean startScanUpdates(WifiScanListener listener, CallContext context) {
        // Needs ACCESS_WIFI_STATE plus one of the location permissions; without them nothing
        // changes and false is returned.
        if (!hasPermissions()) {
            return false;
        }
        try {
            this.listener = listener;
            if (!registered) {
                AppContext.registerReceiver(AppContext.context, receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                registered = true;
            }
            // A scan is requested on every call, even when the receiver was already registered;
            // its results arrive later through the broadcast.
            wifiManager().startScan();
            return true;
        } catch (Exception e) {
            CameraUtils.logThrowable("syswifiprd", e);
            return false;
        }
    }

    @Override
    public boolean stopScanUpdates(WifiScanListener listener) {
        try {
            if (registered) {
                AppContext.context.unregisterReceiver(receiver);
                registered = false;
            }
        } catch (Exception e) {
            CameraUtils.logThrowable("syswifiprd", e);
        }
        // Cleared even if unregistering failed, so later broadcasts find no listener and are
        // dropped.
        this.listener = null;
        return true;
    }

    /** Called by ScanResultTask on the shared executor. */
    public void onScanResults(boolean updated) {
        // Read once, so a concurrent stop cannot null it between the check and the call.
        WifiScanListener current = listener;
        if (current != null) {
            // The results are fetched again here rather than taken from the broadcast.
            current.onScanResults(getScanResults(), updated);
        }
    }

    @Override
    public List getScanResults() {
        try {
            List results = wifiManager().getScanResults();
            // Null from the platform becomes an empty list.
            if (results != null) {
                return results;
            }
        } catch (Exception e) {
            CameraUtils.logThrowable("syswifiprd", e);
        }
        return new ArrayList();
    }

    @Override
    public int getWifiStandard() {
        try {
            // getWifiStandard exists only from API 30; older devices get 0.
            if (Build.VERSION.SDK_INT >= 30) {
                WifiInfo info = wifiManager().getConnectionInfo();
                if (info != null) {
                    return info.getWifiStandard();
                }
            }
        } catch (Exception e) {
            CameraUtils.logThrowable("syswifiprd", e);
        }
        return 0;
    }

    @Override
    public ApRecord getConnectedAp() {
        try {
            WifiInfo info = wifiManager().getConnectionInfo();
            // Without the location permission the BSSID reads as the placeholder 02:00:00:00:00:00.
            if (info == null || info.getBSSID() == null || "02:00:00:00:00:00".equals(info.getBSSID())) {
                return null;
            }
            ApRecord record = new ApRecord();
            record.macLong = AddressFormatter.macToLong(info.getBSSID());
            record.timeMs = System.currentTimeMillis();
            record.rssiValue = info.getRssi();
            // Example: a connection at 2437 MHz is stored as channel 6.
            record.channelNo = channelOf(info.getFrequency());
            record.ssidText = info.getSSID();
            return record;
        } catch (Exception e) {
            CameraUtils.logThrowable("syswifiprd", e);
            return null;
        }
    }

    // 2.4 GHz channels 1-13 lie 5 MHz apart from 2412, channel 14 at 2484; 5 and 6 GHz likewise.
    public static int channelOf(int mhz) {
        // Examples: 2437 gives (2437 - 2407) / 5 = 6, 5180 gives (5180 - 5000) / 5 = 36, and 5955
        // gives 1 in the 6 GHz numbering.
        if (mhz == 2484) {
            return 14;
        } else if (mhz >= 2412 && mhz < 2484) {
            return (mhz - 2407) / 5;
        } else if (mhz >= 5955) {
            return (mhz - 5950) / 5;
        } else if (mhz >= 5000) {
            return (mhz - 5000) / 5;
        }
        // Frequencies below 2412 MHz, or from 2485 up to 4999 MHz, give 0.
        return 0;
    }

    @Override
    public boolean isWifiEnabled() {
        try {
            return wifiManager().isWifiEnabled();
        } catch (Exception e) {
            // Any exception reads as disabled.
            return false;
        }
    }

    @Override
    public boolean isScanAlwaysAvailable() {
        try {
            return wifiManager().isScanAlwaysAvailable();
        } catch (Exception e) {
            // Any exception reads as not available.
            return false;
        }
    }

    @Override
    public boolean hasPermissions() {
        return SystemAccess.hasPermission("android.permission.ACCESS_WIFI_STATE")
                && (SystemAccess.hasPermission("android.permission.ACCESS_FINE_LOCATION")
                || SystemAccess.hasPermission("android.permission.ACCESS_COARSE_LOCATION"));
    }
}
