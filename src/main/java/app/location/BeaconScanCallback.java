package app.location;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import app.location.token.TaskRunner;

import java.util.concurrent.ConcurrentHashMap;

public final class BeaconScanCallback extends ScanCallback {
    public static final int TYPE_DEFAULT = 0;
    public final ConcurrentHashMap resultsByAddress;
    public TaskHandler handler;
    public long lastReportTime;
    public long lastCleanTime;
    public final BeaconScanner settings;
    public volatile boolean scanning;
    public final TaskRunner timeoutTask;

    public BeaconScanCallback(BeaconScanner beaconScanner) {
        this.lastReportTime = 0L;
        this.lastCleanTime = 0L;
        this.resultsByAddress = new ConcurrentHashMap();
        this.scanning = false;
        this.timeoutTask = new TaskRunner(this, 3);
        this.settings = beaconScanner;
    }

    @Override // android.bluetooth.le.ScanCallback
    public final void onScanResult(int i, ScanResult scanResult) {
        if (this.scanning) {
            try {
                TaskHandler taskHandler2 = this.handler;
                if (taskHandler2 == null || !taskHandler2.getLooper().getThread().isAlive()) {
                    return;
                }
                taskHandler2.obtainMessage(1, scanResult).sendToTarget();
            } catch (Exception unused) {
            }
        }
    }
}
