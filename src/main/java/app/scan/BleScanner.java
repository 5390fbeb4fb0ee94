package app.scan;

import android.content.IntentFilter;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.core.AppContext;
import app.ble.BeaconListener;
import app.ble.ScanProvider;
import app.config.RemoteConfig;
import app.location.BeaconScanner;
import app.location.BluetoothReceiver;
import app.location.ProviderCallback;
import app.request.ScanRequest;
import app.thread.CallContext;

/**
 * Lazy singleton facade. Every ScanProvider call forwards to one BeaconScanner, which createValue
 * builds on first use.
 */
public final class BleScanner extends LazyProvider implements ScanProvider {

    public static final BleScanner INSTANCE;

    static {
        INSTANCE = new BleScanner();
    }

    @Override
    public final boolean isBleAvailable() {
        return ((ScanProvider) this.getOrCreate()).isBleAvailable();
    }

    /**
     * Runs at most once, under LazyProvider's lock, on whichever thread first calls a forwarding
     * method.
     */
    @Override
    public final Object createValue() {
        BeaconScanner scanner = new BeaconScanner();
        scanner.scanMode = "mix";
        scanner.devices = new ConcurrentHashMap<>();
        scanner.listeners = new CopyOnWriteArrayList<>();
        // The filter is built here but not kept
        IntentFilter filter = new IntentFilter();
        scanner.receiver = new BluetoothReceiver(scanner);
        scanner.callback = new ProviderCallback(scanner, 0);
        // This replaces the "mix" set above. A missing indoorconfig object or ble_str key falls
        // back to the same "mix".
        scanner.scanMode = RemoteConfig.instance.getJson("indoorconfig", new JSONObject()).optString("ble_str", "mix");
        filter.addAction("android.bluetooth.device.action.FOUND");
        filter.addAction("android.bluetooth.adapter.action.DISCOVERY_STARTED");
        filter.addAction("android.bluetooth.adapter.action.DISCOVERY_FINISHED");
        // Each scanner gets its own worker from the shared factory, using the default context.
        scanner.worker = AppContext.handlerFactory.create(AppContext.looperContext, null);
        return scanner;
    }

    @Override
    public final boolean isBleDeviceAllowed(ScanRequest request) {
        return ((ScanProvider) this.getOrCreate()).isBleDeviceAllowed(request);
    }

    @Override
    public final boolean isBleEnabled() {
        return ((ScanProvider) this.getOrCreate()).isBleEnabled();
    }

    @Override
    public final boolean isBleScanning() {
        return ((ScanProvider) this.getOrCreate()).isBleScanning();
    }

    @Override
    public final boolean onBleDevice(ScanRequest request, CallContext context) {
        return ((ScanProvider) this.getOrCreate()).onBleDevice(request, context);
    }

    @Override
    public final boolean startBleScan(BeaconListener listener, CallContext context) {
        return ((ScanProvider) this.getOrCreate()).startBleScan(listener, context);
    }

    @Override
    public final boolean stopBleScan(BeaconListener listener) {
        return ((ScanProvider) this.getOrCreate()).stopBleScan(listener);
    }
}
