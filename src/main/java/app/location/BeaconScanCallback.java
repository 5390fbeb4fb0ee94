/*
 * Receives BLE scan results and passes each one, as message 1, to a TaskHandler on a WorkerThread.
 * That handler groups the results by device address in resultsByAddress and uses the two
 * timestamps to limit how often it reports and prunes.
 */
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
    public final BeaconScanner scanner;
    public volatile boolean scanning;
    public final TaskRunner timeoutTask;

    public BeaconScanCallback(BeaconScanner scanner) {
        this.lastReportTime = 0L;
        this.lastCleanTime = 0L;
        this.resultsByAddress = new ConcurrentHashMap();
        this.scanning = false;
        this.timeoutTask = new TaskRunner(this, 3);
        this.scanner = scanner;
    }

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        if (this.scanning) {
            try {
                TaskHandler handler = this.handler;
                // Results that arrive before the worker's looper has created the handler, or after
                // its thread has ended, are dropped rather than queued.
                if (handler == null || !handler.getLooper().getThread().isAlive()) {
                    return;
                }
                handler.obtainMessage(1, result).sendToTarget();
            } catch (Exception unused) {
            }
        }
    }
}
