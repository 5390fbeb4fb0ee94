package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import app.download.OfflineDownloader;
import app.motion.WifiScanListener;
import app.registry.WifiRegistry;
import app.scan.LazyWifiProvider;
import app.scan.LazySystemStateProvider;
import app.scan.SystemTelephonyProvider;
import app.sensorhub.SystemStateRegistry;
import app.state.StateRequest;
import app.system.SystemAccess;
import app.thread.CallContext;
import app.wifi.scan.ScanState;

import com.amap.api.location.APSService;

import database.OfflineDatabase;
import event.EventDbHolder;
import io.flutter.plugin.editing.OfflineSettings;
import server.ServerStandIn;
import wifi.ApRecord;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWifiInfo;

/** The device's cells, connected AP, scans and system state reach the locators from the service's start. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScanTest {
    private ServerStandIn server;
    /**
     * Kept so tests can destroy the service and, in the restart test, replace it.
     */
    private ServiceController<APSService> controller;
    /**
     * The service binder's state; tests inspect its worker thread, engine, context and sources.
     */
    private ApsManager core;
    /**
     * Messenger to the bound service; send posts each message through it.
     */
    private Messenger service;
    /**
     * Collects what the registry callbacks receive, in the order they arrive.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        AppContext.httpClient.host = server.address();
        // With the static context and the singletons below cleared, the new service builds them
        // again rather than reuse an earlier test's.
        AppContext.context = null;
        // The instance field is reached by reflection and made accessible so it can be reset to
        // null.
        Field db = OfflineDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        EventDbHolder.getInstance().database = null;
        OfflineDownloader.instance = null;
        // The device providers are process-wide: each test's service gets its own
        SystemTelephonyProvider.INSTANCE.cachedValue = null;
        LazySystemStateProvider.INSTANCE.cachedValue = null;
        SystemAccess.telephonyManager = null;
        // Resetting the last scan time keeps an earlier test's scan from making this test's first
        // scan broadcast look too soon.
        ScanState.lastScanMillis = 0;
        controller = Robolectric.buildService(APSService.class).create();
        Context app = controller.get().getApplication();
        // The permissions are granted before the service is bound and reads the radios.
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE);
        // The serving LTE cell and a WCDMA neighbour, both known to the locator; two scanned APs and a connected one
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setAllCellInfo(Arrays.asList(
                CellInfoLteBuilder.newBuilder().setRegistered(true).setCellIdentity(CellIdentityLteBuilder.newBuilder()
                        .setMcc("460").setMnc("00").setTac(4321).setCi(12345).setPci(101).setEarfcn(1850).build())
                        .build(),
                CellInfoWcdmaBuilder.newBuilder().setRegistered(false).setCellIdentity(CellIdentityWcdmaBuilder.newBuilder()
                        .setMcc("460").setMnc("01").setLac(20001).setCid(98765).setPsc(300).build()).build()));
        // Two scanned APs, on 2437 MHz and 5180 MHz, which the requests are expected to report as
        // channels 6 and 36.
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(accessPoint("00:1a:2b:3c:4d:5e", "home", 2437),
                accessPoint("00:1a:2b:3c:4d:5f", "cafe", 5180)));
        // The connected AP is not among the scan results; it is expected to appear as a third AP
        // flagged connected.
        WifiInfo connected = ShadowWifiInfo.newInstance();
        shadowOf(connected).setBSSID("00:24:b2:c8:e9:a1");
        shadowOf(wifi).setConnectionInfo(connected);
        // A scan broadcast counts only 4.9 s after the last one (none yet)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        core = controller.get().binder.state;
        // The bind intent carries key "k1" under extra "a"; the same key is expected later in the
        // signed headers.
        service = new Messenger(controller.get().onBind(new Intent().putExtra("a", "k1")));
        // Every test sends message 13 right after binding; tearDown relies on isStarted to tell
        // whether the service still needs destroying.
        send(13);
        // The cells come through the telephony provider's executor
        SystemAccess.getExecutor().submit(() -> { }).get();
    }

    @After
    public void tearDown() throws Exception {
        // Tests that already destroyed the service must not destroy it a second time.
        if (core.isStarted) {
            destroy();
        }
        // The static registry is cleared so the next test's service registers into a fresh one.
        AppContext.services.wifiRegistry = null;
        server.stop();
    }

    private void destroy() throws Exception {
        controller.destroy();
        // Waits up to a second for the worker thread to end; join returns on timeout without
        // throwing.
        core.workerThread.join(1000);
    }

    /**
     * Idles the worker looper and then the main looper, so the message is handled and any reply
     * posted to the main looper is processed before send returns.
     */
    private void send(int what) throws Exception {
        Message message = Message.obtain(null, what);
        // The hash of "k1", matching the key bound in setUp.
        message.getData().putString("c", CoreUtil.hash("k1"));
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper()));
        service.send(message);
        shadowOf(core.workerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ScanResult accessPoint(String bssid, String ssid, int frequency) {
        ScanResult ap = new ScanResult();
        ap.BSSID = bssid;
        ap.SSID = ssid;
        ap.frequency = frequency;
        ap.level = -60;
        // Scanned now, in microseconds since boot
        ap.timestamp = SystemClock.elapsedRealtime() * 1000L;
        return ap;
    }

    // The cells (field 2) or APs (field 3) of the locator's last request, by cell id or MAC
    private Map<Long, Map<Integer, List<Object>>> entries(int field) {
        // Each entry of field 2 or 3 is itself an encoded message; cells are keyed by their field
        // 4 (the cell id) and APs by field 1 (the MAC as a number), and an entry with a key
        // already seen replaces the earlier one.
        Map<Long, Map<Integer, List<Object>>> entries = new HashMap<>();
        // Throws if no request was recorded yet, because only the last one is read.
        List<ServerStandIn.Seen> requests = server.requests("/mobile/binary");
        for (Object entry : ServerStandIn.fields(requests.get(requests.size() - 1).body).getOrDefault(field, List.of())) {
            Map<Integer, List<Object>> f = ServerStandIn.fields((byte[]) entry);
            entries.put(n(f, field == 2 ? 4 : 1), f);
        }
        return entries;
    }

    // mcc-mnc-lac-cid/registered of the cells, and MAC/connected of the APs, that the locator got
    private TreeSet<String> seen(int field) {
        // A sorted set makes the comparison independent of request order. The LTE cell becomes
        // "460-0-4321-12345/1" (mcc, mnc, lac, cid, then bit 0 of field 15), and MAC
        // 0x001a2b3c4d5e becomes "1a2b3c4d5e/0", with its leading zeros dropped by toHexString.
        TreeSet<String> seen = new TreeSet<>();
        for (Map<Integer, List<Object>> f : entries(field).values()) {
            seen.add((field == 2 ? n(f, 1) + "-" + n(f, 2) + "-" + n(f, 3) + "-" + n(f, 4) : Long.toHexString(n(f, 1)))
                    + "/" + (n(f, 15) & 1));
        }
        return seen;
    }

    /**
     * A missing field reads as 0; a present field's first value is expected to be a Long.
     */
    private static long n(Map<Integer, List<Object>> fields, int field) {
        return fields.containsKey(field) ? (Long) fields.get(field).get(0) : 0;
    }

    @Test
    public void oneLocatorRequestCarriesTheCellsTheConnectedApAndTheScan() throws Exception {
        // The first request runs with the offline locator in its default state.
        send(16);
        // The offline lookup was asked with the serving cell: it keeps a row for it
        long id = AppContext.codec.toId("460:0:4321:12345");
        // moveToFirst is true only when the query found a row.
        assertTrue(OfflineDatabase.getInstance().readDb.query("CL", OfflineDatabase.COLUMNS, "id=?",
                new String[]{String.valueOf(id)}, null, null).moveToFirst());
        // Without the offline locator the network locator gets them all
        ((OfflineSettings) OfflineDownloader.getInstance().second).enabled = false;
        send(16);
        // The serving LTE cell and the connected AP carry flag 1; the WCDMA neighbour and the two
        // scanned APs carry 0.
        assertEquals(new TreeSet<>(List.of("460-0-4321-12345/1", "460-1-20001-98765/0")), seen(2));
        assertEquals(new TreeSet<>(List.of("24b2c8e9a1/1", "1a2b3c4d5e/0", "1a2b3c4d5f/0")), seen(3));
        // The scan's time is that of the start's scan broadcast
        assertEquals(5000, core.actionEngine.wifiScan().scanElapsed, 1000);
        // Each scanned AP's SSID (3), age in seconds from its scan time (4) and channel (5)
        Map<Integer, List<Object>> home = entries(3).get(0x1a2b3c4d5eL);
        // The SSID comes through as raw bytes.
        assertEquals("home", new String((byte[]) home.get(3).get(0)));
        // The APs were stamped with the time before setUp moved the clock on by 5 s, so their age
        // is 5.
        assertEquals(5, n(home, 4));
        // 2437 MHz is channel 6 and 5180 MHz is channel 36.
        assertEquals(6, n(home, 5));
        assertEquals(36, n(entries(3).get(0x1a2b3c4d5fL), 5));
        // The LTE cell's PCI (7), area code (8) and EARFCN (9); the WCDMA cell's scrambling code
        Map<Integer, List<Object>> lte = entries(2).get(12345L);
        assertEquals(List.of(101L, 4321L, 1850L), List.of(n(lte, 7), n(lte, 8), n(lte, 9)));
        // The WCDMA scrambling code goes in field 7, the same field as the LTE cell's PCI.
        assertEquals(300, n(entries(2).get(98765L), 7));
        // The auth channel's signed map carries the bound key
        AuthConfig.requested = false;
        // A fresh dispatcher's signed headers are expected to carry "k1", the key bound in setUp,
        // under the key shown.
        assertEquals("k1", new NetworkDispatcher(new AuthConfig()).buildSignedHeaders().get("Sa2V5dA"));
    }

    /**
     * Main first delivers pending broadcasts; the worker then runs tasks due within the given
     * time, such as the one-second delay; main again handles whatever the worker posted back.
     */
    private void idleCore(Duration time) {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(core.workerThread.getLooper()).idleFor(time);
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The MACs of the access points that the engine's next request takes
    private static List<Long> macs(ActionEngine engine) {
        // Keeps the order of apEntries, so the list assertions also check order; every entry is
        // expected to be an ApRecord.
        List<Long> macs = new ArrayList<>();
        for (Object ap : engine.wifiScan().apEntries) {
            macs.add(((ApRecord) ap).macLong);
        }
        return macs;
    }

    @Test
    public void wifiChangesAndTheScanThatMessage16AsksForRefreshTheAccessPoints() throws Exception {
        WifiManager wifi = (WifiManager) core.context.getSystemService(Context.WIFI_SERVICE);
        // A Wi-Fi state change reaches the scanner's sink a second later, which reads the results again
        shadowOf(wifi).setScanResults(List.of(accessPoint("00:1a:2b:3c:4d:60", "new", 2412)));
        core.context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        // The worker looper is run a second ahead so the delayed read happens.
        idleCore(Duration.ofSeconds(1));
        // Only the new AP remains: the new results replace the old ones and are not merged with
        // them.
        assertEquals(List.of(0x1a2b3c4d60L), macs(core.actionEngine));
        // Message 16 asks the WifiManager for a scan; the next request carries its results
        shadowOf(wifi).setScanResults(List.of(accessPoint("00:1a:2b:3c:4d:61", "next", 2412)));
        // Moving the clock 5 s puts the next scan broadcast past the 4.9 s gap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        ((OfflineSettings) OfflineDownloader.getInstance().second).enabled = false;
        send(16);
        // This request still carries the results read after the broadcast; the scan asked for here
        // has not been delivered yet.
        assertTrue(entries(3).containsKey(0x1a2b3c4d60L));
        // Flushes the executor as setUp does, then idles the loopers so the new scan results reach
        // the engine.
        SystemAccess.getExecutor().submit(() -> { }).get();
        idleCore(Duration.ZERO);
        send(16);
        assertTrue(entries(3).containsKey(0x1a2b3c4d61L));
    }

    @Test
    public void aRestartedServiceGetsSettingAndWifiChangesAndTheOldSinkNone() throws Exception {
        // The first engine is kept so the test can check that it gets nothing after the restart.
        ActionEngine old = core.actionEngine;
        // A change during the first service
        core.context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idleCore(Duration.ofSeconds(1));
        destroy();
        // Android creates the service again
        controller = Robolectric.buildService(APSService.class).create();
        core = controller.get().binder.state;
        service = new Messenger(controller.get().onBind(new Intent().putExtra("a", "k1")));
        send(13);
        WifiManager wifi = (WifiManager) core.context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(List.of(accessPoint("00:1a:2b:3c:4d:60", "new", 2412)));
        // A change to the always-scan setting is expected to refresh the APs, just as a Wi-Fi
        // state broadcast does.
        core.context.getContentResolver().notifyChange(Settings.Global.getUriFor("wifi_scan_always_enabled"), null);
        idleCore(Duration.ofSeconds(1));
        assertEquals(List.of(0x1a2b3c4d60L), macs(core.actionEngine));
        shadowOf(wifi).setScanResults(List.of(accessPoint("00:1a:2b:3c:4d:61", "next", 2412)));
        core.context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idleCore(Duration.ofSeconds(1));
        assertEquals(List.of(0x1a2b3c4d61L), macs(core.actionEngine));
        // The first engine still holds the two result sets it had before destroy, so neither of
        // the restarted service's changes reached it.
        assertEquals(2, old.wifiScans.results.size());
    }

    @Test
    public void outOfServiceDropsTheCells() throws Exception {
        // The LTE and WCDMA cells from setUp.
        assertEquals(2, core.actionEngine.wifiScan().cellEntries.size());
        ServiceState state = new ServiceState();
        state.setState(ServiceState.STATE_OUT_OF_SERVICE);
        // No looper is idled after this, so the out-of-service state is expected to clear the
        // cells at once.
        shadowOf((TelephonyManager) core.context.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(state);
        assertTrue(core.actionEngine.wifiScan().cellEntries.isEmpty());
    }

    @Test
    public void releaseUnregistersTheSources() throws Exception {
        // After destroy, each source is checked: cell listener cleared, tracker disabled, receiver
        // and session cleared, Wi-Fi provider unregistered; the providers are process-wide and
        // reached through their cached values.
        destroy();
        assertNull(((app.location.CellMonitor) SystemTelephonyProvider.INSTANCE.cachedValue).cellListener);
        assertFalse(core.cellTracker.enabled);
        assertNull(core.locator.receiver);
        assertNull(core.locator.state.session);
        assertFalse(((app.location.SystemWifiProvider) LazyWifiProvider.INSTANCE.cachedValue).registered);
    }

    @Test
    public void theRegistriesHandScansAndStateChangesToWhatRegistered() throws Exception {
        // Both registrations deliver their callbacks on the main looper.
        CallContext main = new CallContext(Looper.getMainLooper());
        ((WifiRegistry) AppContext.services.getWifiRegistry()).register((WifiScanListener) (results, updated) -> got.add(results.size()), main);
        ((SystemStateRegistry) AppContext.services.getSystemStateRegistry()).register(new StateRequest() {
            // The request asks only for flag 0x20, and the same flag is expected back in
            // notifyEvent.
            public long getFlags() {
                return 0x20;
            }

            public void notifyEvent(long flag, Object data) {
                got.add(flag);
            }
        }, main);
        ((WifiManager) core.context.getSystemService(Context.WIFI_SERVICE)).startScan();
        // Delivers the scan broadcast that startScan produces.
        shadowOf(Looper.getMainLooper()).idle();
        SystemAccess.getExecutor().submit(() -> { }).get();
        // The screen-on broadcast is the state change expected to produce flag 0x20.
        core.context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        // The state change is debounced by a second on the core's looper
        shadowOf(core.workerThread.getLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idle();
        // The Wi-Fi listener first gets the two APs scanned in setUp, then the state request gets
        // flag 0x20.
        assertEquals(List.of(2, 0x20L), got);
    }
}
