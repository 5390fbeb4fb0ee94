/*
 * Exercises broadcast handling. Classic Bluetooth discovery results become BeaconRecords in a
 * BeaconScanner's known results. Wi-Fi state and scan broadcasts given straight to a
 * DispatchReceiver update a ScanState. Wi-Fi scan results reach a listener registered through
 * LazyWifiProvider. A connectivity broadcast reaches a LocationNetworkManager. Broadcasts sent
 * through the application are delivered by idling the main looper.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import app.core.AppContext;
import app.location.wrapper.ExecutorTask;
import app.location.wrapper.LocationNetworkManager;
import app.scan.BleScanner;
import app.scan.LazyWifiProvider;
import app.system.SystemAccess;
import app.thread.CallContext;
import app.wifi.scan.ScanState;
import beacon.BeaconRecord;
import wifi.WifiHolder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class DispatchReceiverTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.looperContext = new CallContext(Looper.getMainLooper());
    }

    /**
     * Broadcasts ACTION_FOUND for the given MAC and device type, with a fixed name, class and RSSI
     * of -60, and idles the main looper so the receiver has handled it on return.
     */
    private void found(String mac, int type) {
        BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(dev).setType(type);
        shadowOf(dev).setName("headset");
        shadowOf(dev).setBluetoothClass(new BluetoothClass(0x240404));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, dev).putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void discoveredClassicDevicesBecomeRecords() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BeaconScanner scanner = (BeaconScanner) BleScanner.INSTANCE.createValue();
        assertTrue(scanner.startListening(null, AppContext.looperContext));
        found("00:11:22:33:44:55", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        found("00:11:22:33:44:55", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        // LE-only devices are left to the LE scan.
        found("00:11:22:33:44:66", BluetoothDevice.DEVICE_TYPE_LE);
        // Known results are keyed by the MAC packed into a long.
        BeaconRecord r = (BeaconRecord) scanner.knownResults.get(0x001122334455L);
        // The name, type, RSSI and the two class values are read from the discovered device.
        assertEquals("headset 1 -60 1024 1028", r.name + " " + r.type + " " + r.rssi + " " + r.majorClass + " " + r.deviceClass);

        // Without BLUETOOTH_CONNECT no details are read; after stopListening nothing arrives.
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        found("00:11:22:33:44:77", BluetoothDevice.DEVICE_TYPE_DUAL);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertTrue(scanner.stopListening(null));
        found("00:11:22:33:44:88", BluetoothDevice.DEVICE_TYPE_DUAL);
        // Only the first device remains: the repeat, the LE-only device, the one found without
        // permission and the one found after stopping add nothing.
        assertEquals(1, scanner.knownResults.size());
    }

    @Test
    public void wifiBroadcastsUpdateTheScanState() {
        WifiHolder holder = new WifiHolder();
        holder.state = new ScanState();
        // A session and cached results are set so that the change made by the broadcasts is
        // visible.
        holder.state.session = new Object();
        holder.state.cachedResults = new ArrayList();
        DispatchReceiver receiver = new DispatchReceiver(holder, 7);
        receiver.onReceive(app, new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        receiver.onReceive(app, new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // After the state and network broadcasts, a scan is pending and the cached results are
        // dropped.
        assertTrue(holder.state.scanPending);
        assertNull(holder.state.cachedResults);

        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        receiver.onReceive(app, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        long first = SystemClock.elapsedRealtime();
        // The first results broadcast records the current elapsed time in the static
        // lastScanMillis.
        assertEquals(first, ScanState.lastScanMillis);
        // Results within 4900 ms keep the earlier time.
        ShadowSystemClock.advanceBy(Duration.ofMillis(4000));
        receiver.onReceive(app, new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        assertEquals(first, ScanState.lastScanMillis);
    }

    @Test
    public void scanResultsReachTheWifiListener() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ScanResult ap = new ScanResult();
        ap.BSSID = "00:11:22:33:44:55";
        shadowOf(wm).setScanResults(List.of(ap));
        List<Object> got = new CopyOnWriteArrayList<>();
        // The listener receives the result list and the updated flag, in that order.
        assertTrue(LazyWifiProvider.INSTANCE.startScanUpdates((results, updated) -> {
            got.add(results);
            got.add(updated);
        }, AppContext.looperContext));
        // The scan's results broadcast comes from the platform.
        shadowOf(Looper.getMainLooper()).idle();
        // Waiting on an empty task queued to the shared executor lets the delivery queued before
        // it finish first.
        SystemAccess.getExecutor().submit(() -> { }).get();
        assertEquals(List.of(List.of(ap), true), got);
        LazyWifiProvider.INSTANCE.stopScanUpdates(null);
    }

    @Test
    public void aNetworkChangeHandsTheNewTypeToTheManager() {
        LocationNetworkManager manager = new LocationNetworkManager();
        // Runnable::run makes the worker run tasks on the calling thread, so handling completes
        // inside the broadcast.
        manager.worker = (java.util.concurrent.Executor) Runnable::run;
        manager.listeners = new CopyOnWriteArrayList();
        manager.lock = new Object();
        new ExecutorTask(manager, app, 1).run();
        // The broadcast is sent with no active network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.started);
        // Handling the broadcast leaves the manager started with a refresh interval of 1.
        assertEquals(1, manager.refreshInterval);
    }
}
