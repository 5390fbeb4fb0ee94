package app.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A Wi-Fi scanner's state: its listener and sink, the scan state bound to a looper, and the
 * results last read from the WifiManager.
 */
public final class WifiScanHolder {
    public final WifiManager wifiManager;
    public final WifiScanState state;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public Object listener;
    public Object sink;
    public long timestamp;
    public volatile List<ScanResult> results = Collections.emptyList();
    public volatile boolean scanRequested;

    public WifiScanHolder(WifiManager wifiManager, Object context) {
        this.wifiManager = wifiManager;
        this.state = new WifiScanState(context);
    }

    public static void refreshWifi(WifiScanHolder holder) {
        List<ScanResult> list = holder.wifiManager.getScanResults();
        holder.results = list == null ? Collections.<ScanResult>emptyList() : list;
    }

    public static void startScan(WifiScanHolder holder) {
        holder.scanRequested = holder.wifiManager.startScan();
    }
}
