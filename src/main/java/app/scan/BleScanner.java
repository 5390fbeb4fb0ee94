/*
 * Lazy singleton facade for BLE scanning: every ScanProvider call forwards to one BeaconScanner,
 * built on first use through LazyProvider.getOrCreate. createValue gives the scanner its result
 * map, device list, callback, receiver and result handler, and reads its scan mode from remote
 * config.
 */
package app.scan;

import android.content.IntentFilter;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.core.AppContext;
import provider.BeaconListener;
import provider.ScanProvider;
import app.config.RemoteConfig;
import app.location.BeaconScanner;
import app.location.BeaconScanCallback;
import app.location.DispatchReceiver;
import request.ScanRequest;
import app.thread.CallContext;

public final class BleScanner extends LazyProvider implements ScanProvider {

    public static final BleScanner INSTANCE;

    static {
        // Created eagerly at class load; the BeaconScanner itself is built only by the first
        // forwarded call.
        INSTANCE = new BleScanner();
    }

    @Override
    public final boolean isBluetoothEnabled() {
        return ((ScanProvider) this.getOrCreate()).isBluetoothEnabled();
    }

    @Override
    public final Object createValue() {
        BeaconScanner scanner = new BeaconScanner();
        // Default mode, replaced below by the remote value, which itself falls back to "mix" when
        // the indoorconfig object or its ble_str key is missing.
        scanner.scanMode = "mix";
        scanner.knownResults = new ConcurrentHashMap<>();
        scanner.knownDevices = new CopyOnWriteArrayList<>();
        // The filter is built here but not kept; startListening builds the same one
        IntentFilter filter = new IntentFilter();
        // The callback and receiver both take the scanner, so they are created after its
        // collections are set.
        scanner.scanCallback = new BeaconScanCallback(scanner);
        scanner.receiver = new DispatchReceiver(scanner, 0);
        scanner.scanMode = RemoteConfig.instance.getJson("indoorconfig", new JSONObject()).optString("ble_str", "mix");
        filter.addAction("android.bluetooth.device.action.FOUND");
        filter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
        filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        // Result processing runs through a handler created on the shared looper context.
        scanner.resultProcessor = AppContext.handlerFactory.create(AppContext.looperContext, null);
        return scanner;
    }

    @Override
    public final boolean stopListening(ScanRequest request) {
        // Forwarding goes through getOrCreate, so even a stop request builds the scanner if no
        // earlier call did.
        return ((ScanProvider) this.getOrCreate()).stopListening(request);
    }

    @Override
    public final boolean hasPermissions() {
        return ((ScanProvider) this.getOrCreate()).hasPermissions();
    }

    @Override
    public final boolean canScan() {
        return ((ScanProvider) this.getOrCreate()).canScan();
    }

    @Override
    public final boolean startListening(ScanRequest request, CallContext context) {
        return ((ScanProvider) this.getOrCreate()).startListening(request, context);
    }

    @Override
    public final boolean startBeaconScan(BeaconListener listener, CallContext context) {
        return ((ScanProvider) this.getOrCreate()).startBeaconScan(listener, context);
    }

    @Override
    public final boolean stopBeaconScan(BeaconListener listener) {
        return ((ScanProvider) this.getOrCreate()).stopBeaconScan(listener);
    }
}
