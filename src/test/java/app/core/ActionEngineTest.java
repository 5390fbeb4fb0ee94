/*
 * Runs the location service end to end under Robolectric against a local server, with its config
 * enabling 3DMA and the GNSS drift filter. setUp clears static singletons, creates the service,
 * grants the location and Wi-Fi permissions and binds with key k1; tearDown destroys the service,
 * joins the core's worker thread and resets the statics that the tests touch. ask and send post a
 * request message and idle the worker looper, then the main looper, so the reply is there to read.
 * scan and gps feed fake Wi-Fi results and GPS fixes, and the tests check which source answered,
 * through the server's recorded requests and the returned location.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.config.RemoteConfig;
import app.download.OfflineDownloader;
import app.gnss.location.IodDiscernListener;
import app.gnss.location.SharedState;
import app.scan.LazyGnssProvider;
import app.settings.SettingsFlags;
import app.system.SystemAccess;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.APSService;
import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;

import database.OfflineDatabase;
import app.db.RowValues;
import engine.LocationEngine;
import event.EventDbHolder;
import io.flutter.plugin.editing.OfflineSettings;
import location.command.CommandDispatcher;
import org.json.JSONObject;
import scene.SceneMonitor;
import server.ServerStandIn;
import wifi.ApRecord;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSystemClock;

/** A location request of the service is answered from GPS, the offline database or the network locator. */
@RunWith(RobolectricTestRunner.class)
public class ActionEngineTest {
    /**
     * Records the requests it received, by path, for the tests to count and inspect.
     */
    private ServerStandIn server;
    private ServiceController<APSService> controller;
    private ApsManager core;
    private Messenger service;
    private final List<Message> replies = new ArrayList<>();
    /**
     * Replies land on the main looper and are copied, because a Message is recycled once it has
     * been handled.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add(Message.obtain(m))));

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        // Points the app's HTTP client at the local server.
        AppContext.httpClient.host = server.address();
        AppContext.context = null;
        Field db = OfflineDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        // Clears the cached OfflineDatabase through reflection, so each test opens a fresh
        // database.
        db.set(null, null);
        EventDbHolder.getInstance().database = null;
        OfflineDownloader.instance = null;
        // The server's config turns on 3DMA and the GNSS fix filter with its limits
        server.modules.get("location").put("gnss3dma", new JSONObject().put("enable", true))
                .put("gnssdrift", new JSONObject().put("enable", true).put("maxGapSeconds", 10).put("speedLimit", 200)
                        .put("accelLimit", 30));
        // Only create runs here; destroy runs in tearDown.
        controller = Robolectric.buildService(APSService.class).create();
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE);
        // The core object behind the service binder, used for its context, worker thread and
        // action engine.
        core = controller.get().binder.state;
        // The bind intent carries the key k1, which the requests later hash into field c and the
        // server sees in the URL.
        service = new Messenger(controller.get().onBind(new Intent().putExtra("a", "k1")));
        // Message 13 is sent once before every test.
        send(13);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        // Waits for the worker thread to end so no work leaks into the next test.
        core.workerThread.join();
        CommandDispatcher.service = null;
        // Resets static caches and flags that outlive the service, so tests cannot see each
        // other's state.
        LazyGnssProvider.INSTANCE.cachedValue = null;
        AppContext.services.gnssService = null;
        LocationEngine.getInstance().lastLocation = null;
        LocationEngine.getInstance().history.clear();
        CommandDispatcher.ioState = -1;
        RemoteConfig.instance.config = new JSONObject();
        SettingsFlags.s3dmaEnable = SettingsFlags.useFilter = false;
        server.stop();
    }

    /**
     * Returns the reply's "loc" location, or null when the reply carries none; the reply's what
     * must match the request.
     */
    private AMapLocation ask(int what) throws Exception {
        replies.clear();
        send(what);
        assertEquals(what, replies.get(0).what);
        Bundle data = replies.get(0).getData();
        // Without the app's class loader the Bundle cannot unparcel AMapLocation.
        data.setClassLoader(AMapLocation.class.getClassLoader());
        return data.getParcelable("loc");
    }

    /**
     * The worker looper is idled first so it handles the request, then the main looper so the
     * reply reaches the client.
     */
    private void send(int what) throws Exception {
        Message message = Message.obtain(null, what);
        // c carries the hash of the bound key k1.
        message.getData().putString("c", CoreUtil.hash("k1"));
        message.replyTo = client;
        service.send(message);
        shadowOf(core.workerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLoadsTheModelFromTheAppsFilesFolder() {
        // The model file is under the app's files folder after start.
        assertTrue(new File(core.context.getFilesDir(), "data/gnss/model/RF").isFile());
        assertTrue(((IodDiscernListener) SharedState.getInstance().value).running);
    }

    @Test
    public void gpsRequestTakesTheFixOfTheSystemProvider() throws Exception {
        // Before any fix exists the GPS request is answered without a location.
        assertNull(ask(10));
        LocationManager lm = (LocationManager) core.context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        // The simulated fix goes through the system LocationManager, the provider the GPS request
        // reads.
        shadowOf(lm).simulateLocation(fix);
        AMapLocation location = ask(10);
        assertEquals(39.9, location.getLatitude(), 1e-9);
        assertEquals(116.4, location.getLongitude(), 1e-9);
        // A GPS request never asks the network
        assertTrue(server.requests("/mobile/binary").isEmpty());
    }

    @Test
    public void networkRequestIsAnsweredByTheLocatorServer() throws Exception {
        ((OfflineSettings) OfflineDownloader.getInstance().second).enabled = false;
        // The locator knows the first two access points: the answer is their accuracy-weighted mean
        scan(Arrays.asList(accessPoint("00:1a:2b:3c:4d:5e"), accessPoint("00:1a:2b:3c:4d:5f"),
                accessPoint("02:00:00:00:00:01")));
        // A last fix gives the request its licence part
        AmapLocation fix = new AmapLocation("gps", 0, 0);
        fix.latitude = 39.9;
        fix.longitude = 116.4;
        fix.accuracy = 10f;
        LocationEngine.getInstance().lastLocation = fix;
        AMapLocation location = ask(18);
        assertEquals(1, server.requests("/mobile/binary").size());
        // The bound app's key is in the URL and in the licence part (envelope 1, field 12)
        ServerStandIn.Seen request = server.requests("/mobile/binary").get(0);
        // The message's second argument is printed when the assertion fails.
        assertTrue(request.query, request.query.endsWith("&key=k1"));
        byte[] licence = (byte[]) ServerStandIn.fields(request.body).get(1).get(0);
        assertEquals("k1", new String((byte[]) ServerStandIn.fields(licence).get(12).get(0)));
        // Each position is weighted by 1 / accuracy, with accuracies 30 and 40, and the weights
        // are normalised by their sum.
        assertEquals((39.91 / 30 + 39.9104 / 40) / (1 / 30.0 + 1 / 40.0), location.getLatitude(), 1e-6);
        assertEquals((116.31 / 30 + 116.3106 / 40) / (1 / 30.0 + 1 / 40.0), location.getLongitude(), 1e-6);
        // A scan the locator knows nothing of gives no location
        scan("02:00:00:00:00:01");
        assertNull(ask(16));
        // The second request also reaches the server, which answers with no location.
        assertEquals(2, server.requests("/mobile/binary").size());
    }

    private static ScanResult accessPoint(String bssid) {
        ScanResult ap = new ScanResult();
        ap.BSSID = bssid;
        // A fixed signal level of -60 for every fake access point.
        ap.level = -60;
        return ap;
    }

    @Test
    public void offlineDataIsFetchedOnceThenAnswersWithoutTheNetwork() throws Exception {
        // OfflineLoc.db starts empty; the server knows the first two access points
        scan(Arrays.asList(accessPoint("00:1a:2b:3c:4d:5e"), accessPoint("00:1a:2b:3c:4d:5f"),
                accessPoint("02:00:00:00:00:01")));
        AMapLocation location = ask(16);
        // Offline answers weight by 1 / accuracy squared: 900 = 30² and 1600 = 40².
        assertEquals((39.91 / 900 + 39.9104 / 1600) / (1 / 900.0 + 1 / 1600.0), location.getLatitude(), 1e-5);
        assertEquals(1, server.requests("/v5/LoadOfflineData/repeatData").size());
        // Every AP is now stored, the unknown one as seen: nothing more is asked
        assertEquals(location.getLatitude(), ask(16).getLatitude(), 1e-9);
        assertEquals(1, server.requests("/v5/LoadOfflineData/repeatData").size());
        // The network locator is never asked while the offline path answers.
        assertTrue(server.requests("/mobile/binary").isEmpty());
    }

    @Test
    public void offlineDatabaseAnswersBeforeTheNetwork() throws Exception {
        long mac = 0x001a2b3c4d5eL;
        RowValues row = new RowValues();
        // The row id is derived from the MAC's text form by the app's codec, as the lookup
        // expects.
        row.map.put("id", AppContext.codec.toId(ApRecord.encodeMac(mac)));
        row.map.put("lat", NativeCore.ce(39910000));
        row.map.put("lon", NativeCore.ce(116310000));
        row.map.put("acc", 50);
        row.map.put("score", 80);
        // The time column is stored in seconds.
        row.map.put("time", System.currentTimeMillis() / 1000);
        row.map.put("frequency", 0);
        OfflineDatabase.getInstance().writeDb.insertWithConflict("AP", row, SQLiteDatabase.CONFLICT_REPLACE);
        scan("00:1a:2b:3c:4d:5e");
        AMapLocation location = ask(16);
        assertEquals(39.91, location.getLatitude(), 1e-5);
        assertTrue(server.requests("/mobile/binary").isEmpty());
        // An offline answer comes back with isOffset false.
        assertFalse(location.isOffset());
    }

    private void scan(String bssid) throws Exception {
        scan(Collections.singletonList(accessPoint(bssid)));
    }

    // The device's scan: its results, and the broadcast that the Wi-Fi source hands to the core
    private void scan(List<ScanResult> results) throws Exception {
        // Sets what WifiManager returns before the broadcast announces new results.
        shadowOf((WifiManager) core.context.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
        core.context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Blocks until an empty task submitted to the shared executor has run, then idles the
        // worker looper.
        SystemAccess.getExecutor().submit(() -> { }).get();
        shadowOf(core.workerThread.getLooper()).idle();
    }

    private void gps(long time, float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(5f);
        fix.setSpeed(speed);
        fix.setTime(time);
        // The elapsed-realtime stamp follows the shadowed clock, which the tests advance.
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) core.context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(core.workerThread.getLooper()).idle();
    }

    // The config arrives from the server after the start; the core applies it on its looper
    private void awaitConfig() throws Exception {
        // Polls for at most 200 × 25 ms = 5 s, idling the worker each round so the config can be
        // applied.
        for (int i = 0; i < 200 && !SceneMonitor.getInstance().detector.enabled; i++) {
            Thread.sleep(25);
            shadowOf(core.workerThread.getLooper()).idle();
        }
        assertTrue(SceneMonitor.getInstance().detector.enabled);
    }

    @Test
    public void aNetworkJumpWithin30sIsAnsweredWithTheBaselineMarkedFiltered() throws Exception {
        ((OfflineSettings) OfflineDownloader.getInstance().second).enabled = false;
        // 500 m north of the first access point
        server.accessPoints.put(0x02000000000aL, new double[]{39.9145, 116.31, 30});
        scan("00:1a:2b:3c:4d:5e");
        // The first fix starts the filter's clock; 10 s later the next one is its baseline
        ask(16);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        AMapLocation baseline = ask(16);
        // The baseline is a plain fix with no extras.
        assertNull(baseline.getExtras());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        scan("02:00:00:00:00:0a");
        AMapLocation answer = ask(16);
        // The jump 2 s after the baseline is replaced by the baseline's position and marked
        // filtered.
        assertEquals(baseline.getLatitude(), answer.getLatitude(), 1e-9);
        assertTrue(answer.getExtras().getBoolean("filtered"));
    }

    @Test
    public void aNetworkFixInsideAFenceSwitches3dmaOnOutdoorsAndNotOutside() throws Exception {
        ((OfflineSettings) OfflineDownloader.getInstance().second).enabled = false;
        // One fence line in the app's files folder; the access point at 39.91, 116.31 lies within
        // its bounds, while the one at 39.9145 lies north of 39.912.
        Files.write(new File(core.context.getFilesDir(), "data/fence.blds").toPath(), "m1,2,39.905,116.305,39.912,116.315\n".getBytes());
        server.accessPoints.put(0x02000000000aL, new double[]{39.9145, 116.31, 30});
        awaitConfig();
        // A fast, accurate GPS fix is outdoors (scene 2)
        ask(10);
        gps(System.currentTimeMillis(), 3f);
        // The fast, accurate fix sets the static ioState to 2.
        assertEquals(2, CommandDispatcher.ioState);
        // The first network fix has the fence file loaded; outside the fence 3DMA stays off
        scan("02:00:00:00:00:0a");
        ask(16);
        // The first answer loads the fence file and the second one is checked against it.
        ask(16);
        assertFalse(SceneMonitor.getInstance().detector.isActive());
        scan("00:1a:2b:3c:4d:5e");
        ask(16);
        // A fix from the access point inside the fence switches the detector on.
        assertTrue(SceneMonitor.getInstance().detector.isActive());
    }

    @Test
    public void theDriftConfigSwitchesOnTheGpsFilterWhoseRejectionRequestsTheType2Algorithm() throws Exception {
        awaitConfig();
        ask(10);
        long now = System.currentTimeMillis();
        gps(now, 3f);
        // 10.8 km/h to 108 km/h in the request's 2 s is past the acceleration limit
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // Speed goes from 3 to 30 over 2 s, which the filter rejects.
        gps(now + 2000L, 30f);
        // The rejection adds a type 2 request to the action engine's sink.
        assertTrue(core.actionEngine.sink.requests.containsKey(2));
        shadowOf(core.workerThread.getLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s more on the worker looper the type 2 request has gone again.
        assertFalse(core.actionEngine.sink.requests.containsKey(2));
    }
}
