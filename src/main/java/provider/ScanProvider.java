package provider;

import app.thread.CallContext;

import request.ScanRequest;

/**
 * The Bluetooth source: the iBeacon LE scan and the classic discovery receiver.
 */
public interface ScanProvider {
    boolean startBeaconScan(BeaconListener listener, CallContext context);

    boolean stopBeaconScan(BeaconListener listener);

    boolean startListening(ScanRequest request, CallContext context);

    boolean stopListening(ScanRequest request);

    boolean isBluetoothEnabled();

    boolean hasPermissions();

    boolean canScan();
}
