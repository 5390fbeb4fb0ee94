/*
 * Drives a BeaconScanner under Robolectric with Bluetooth LE on and scan and location permissions
 * granted. Starting a scan registers a callback whose handler, set asynchronously, gives the
 * looper the tests idle. Adverts passed to that callback become iBeacon records delivered to the
 * listener. Reports are throttled, stale results are pruned, a watchdog re-registers a scan that
 * went silent, and no scan starts without the permission or with the adapter off.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;

import app.core.AppContext;
import app.scan.BleScanner;
import app.thread.CallContext;
import beacon.IBeaconRecord;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class BeaconScannerTest {
    private final List<List> deliveries = new ArrayList<>();
    private Application app;
    private BeaconScanner scanner;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.looperContext = new CallContext(Looper.getMainLooper());
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The clock is moved on 20 s so a result timestamped 6 s in the past stays non-negative.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(20));
        scanner = (BeaconScanner) BleScanner.INSTANCE.createValue();
    }

    // A padded 62-byte legacy advert holding an iBeacon frame: major 1, minor 2, tx -59.
    private static ScanResult iBeacon(String mac, int rssi, long ageMs) {
        byte[] adv = new byte[62];
        byte[] head = {2, 1, 6, 0x1A, (byte) 0xFF, 0x4C, 0, 2, 0x15};
        System.arraycopy(head, 0, adv, 0, head.length);
        // Bytes 9 to 24 hold 0xA0 to 0xAF, the UUID the first test expects as a0a1 through aeaf.
        for (int i = 0; i < 16; i++) {
            adv[9 + i] = (byte) (0xA0 + i);
        }
        System.arraycopy(new byte[] {0, 1, 0, 2, -59}, 0, adv, 25, 5);
        // The timestamp is ageMs before now in nanoseconds, which lets a test fake an old result.
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), ScanRecord.parseFromBytes(adv),
                rssi, SystemClock.elapsedRealtimeNanos() - ageMs * 1000000L);
    }

    private Set scanCallbacks() {
        return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks();
    }

    private Looper startScan() throws InterruptedException {
        assertTrue(scanner.startBeaconScan((type, records) -> deliveries.add(records), AppContext.looperContext));
        // The handler is made asynchronously; polling up to 200 times at 10 ms waits for it before
        // its looper is used.
        for (int i = 0; i < 200 && scanner.scanCallback.handler == null; i++) {
            Thread.sleep(10);
        }
        return scanner.scanCallback.handler.getLooper();
    }

    @Test
    public void scanDeliversIBeaconRecordsAndStops() throws Exception {
        Looper scanLooper = startScan();
        // The platform calls the registered callback with each advert.
        ((BeaconScanCallback) scanCallbacks().iterator().next()).onScanResult(1, iBeacon("00:11:22:33:44:55", -70, 0));
        // Delivery is posted to the scan looper, which must be idled before the listener sees any
        // records.
        shadowOf(scanLooper).idle();

        IBeaconRecord r = (IBeaconRecord) deliveries.get(0).get(0);
        assertEquals("a0a1a2a3-a4a5-a6a7-a8a9-aaabacadaeaf", r.uuid);
        assertEquals(1, r.major);
        assertEquals(2, r.minor);
        assertEquals(-59, r.txPower);
        assertEquals(-70, r.rssi);
        // The MAC string is packed into a long with its hex digits in order.
        assertEquals(0x001122334455L, r.address);
        assertEquals(3.47, r.distance, 0.01);

        // Stopping unregisters the platform callback and drops the handler.
        assertTrue(scanner.stopBeaconScan(null));
        assertTrue(scanCallbacks().isEmpty());
        assertNull(scanner.scanCallback.handler);
    }

    @Test
    public void reportsAreThrottledToOneASecondAndOldResultsPruned() throws Exception {
        Looper scanLooper = startScan();
        BeaconScanCallback cb = scanner.scanCallback;
        // A result 6 s old is reported as nothing and pruned at the first clean.
        cb.onScanResult(1, iBeacon("00:00:00:00:00:01", -60, 6000));
        shadowOf(scanLooper).idle();
        // The stale result still produces one delivery, but it is an empty list.
        assertEquals(List.of(List.of()), deliveries);
        assertTrue(cb.resultsByAddress.isEmpty());

        // Clearing the last report time makes the next result eligible for an immediate report.
        cb.lastReportTime = 0L;
        cb.onScanResult(1, iBeacon("00:00:00:00:00:02", -60, 0));
        cb.onScanResult(1, iBeacon("00:00:00:00:00:02", -64, 0));
        shadowOf(scanLooper).idle();
        // The second result falls inside the second after the report.
        assertEquals(2, deliveries.size());
        // Both results for the address are kept in its list, though only the first caused a
        // report.
        assertEquals(2, ((List) cb.resultsByAddress.get("00:00:00:00:00:02")).size());
        scanner.stopBeaconScan(null);
    }

    @Test
    public void watchdogRestartsASilentScan() throws Exception {
        Looper scanLooper = startScan();
        // The platform drops the scan; nothing is reported for 10 s.
        scanner.leScanner.stopScan(scanner.scanCallback);
        assertTrue(scanCallbacks().isEmpty());
        // After 10 s without results on the scan looper, the watchdog registers the same callback
        // again.
        shadowOf(scanLooper).idleFor(Duration.ofSeconds(10));
        assertEquals(Set.of(scanner.scanCallback), scanCallbacks());
        scanner.stopBeaconScan(null);
    }

    @Test
    public void noScanWithoutPermissionOrWithTheAdapterOff() {
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_SCAN);
        assertFalse(scanner.startBeaconScan((type, records) -> { }, null));
        assertFalse(BleScanner.INSTANCE.canScan());
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertFalse(scanner.startBeaconScan((type, records) -> { }, null));
        // With the adapter off, the callback never reaches the scanning state.
        assertFalse(scanner.scanCallback.scanning);
    }
}
