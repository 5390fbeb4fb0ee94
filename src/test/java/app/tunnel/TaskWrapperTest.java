/*
 * Drives TaskWrapper through each role it can wrap: a tracker, a location sink, sensors, a Wi-Fi
 * scanner, a location collector, a session, a model loader, a storage writer, camera output and
 * plain plumbing objects. Each test checks one role's effect on the wrapped object. The count
 * tests start Metrics' count tunnel on table _5 of a fresh database. They then read the table as
 * type:value pairs to check when counts flush, merge into the newest row of their type and are
 * trimmed to stay under the size limit. tearDown resets the static state these tests set: the
 * tunnel, remote config, registries, the gate and the database handle.
 */
package app.tunnel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import app.base.TunnelUploadStore;
import app.base.ConfigHolder;
import app.base.ConfigPair;
import app.collect.CollectionManager;
import app.collect.Config;
import app.collect.Settings;
import app.config.RemoteConfig;
import app.core.AppContext;
import app.database.Database;
import app.events.EventStream;
import app.filter.CollectOptions;
import app.gate.Gate;
import app.gnss.SessionState;
import app.gnss.location.ModelLoader;
import app.location.token.TaskRunner;
import app.record.CollectedRecord;
import app.registry.WifiRegistry;
import app.sensor.FpsSensorManager;
import app.sensor.NmeaListener;
import app.sensorhub.SystemStateRegistry;
import app.state.StateRequest;
import app.storage.StorageWriter;
import app.storage.TableWriter;
import app.thread.CallContext;
import app.track.Tracker;
import app.video.OutputOptions;
import app.video.VideoEncoderHolder;
import app.wifi.WifiScanHolder;

import com.amap.location.support.bean.location.AmapLocation;
import com.sun.net.httpserver.HttpServer;

import env.Environment;
import locsink.LocationSink;
import metrics.Metrics;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class TaskWrapperTest {
    /**
     * One main-looper call context shared by every test; Robolectric runs the looper on the test
     * thread.
     */
    private final CallContext main = new CallContext(Looper.getMainLooper());
    /**
     * Only countTunnel opens a database, so tearDown closes it only when set.
     */
    private Database database;

    @After
    public void tearDown() {
        Metrics.tunnel = null;
        RemoteConfig.instance.config = new JSONObject();
        AppContext.services.wifiRegistry = null;
        AppContext.services.systemStateRegistry = null;
        Gate.enabled = false;
        if (database != null) {
            database.store.db.close();
        }
    }

    /** Starts the count tunnel as the host does, on table _5 of a fresh database. */
    private TunnelState countTunnel(JSONObject config) {
        database = new Database(RuntimeEnvironment.getApplication(), "count.db");
        // The holder carries the test's tunnel settings such as bufferSize or maxSizeInDB.
        ConfigHolder holder = new ConfigHolder(0, false);
        holder.value = config;
        // Id 5 puts the counts in table _5.
        Metrics.startTunnel(new TunnelUploadStore(database, "https://example.invalid/count"), holder, 5, main);
        return Metrics.tunnel;
    }

    /**
     * Lists each row as "type:value" in insertion order, e.g. "7:1 1:1".
     */
    private String rows() {
        StringBuilder sb = new StringBuilder();
        try (Cursor c = database.store.db.rawQuery("select type, value from _5 order by ID", null)) {
            while (c.moveToNext()) {
                sb.append(c.getInt(0)).append(':').append(c.getInt(1)).append(' ');
            }
        }
        return sb.toString().trim();
    }

    /**
     * Adds a count row of value 1 with a chosen time, so a test can place rows days or minutes in
     * the past.
     */
    private void insertRow(int type, long time) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("time", time);
        v.put("value", 1);
        database.store.db.insert("_5", null, v);
    }

    // Each counted event is one unit; bufferSize 3 flushes on the third, and the second pass
    // merges into the newest row of its type.
    @Test
    public void countTunnelMergesCountsIntoTheNewestRow() throws Exception {
        // With bufferSize 3, the third count on the tunnel's own thread writes at once, giving one
        // row of value 3.
        TunnelState state = countTunnel(new JSONObject().put("bufferSize", 3));
        for (int i = 0; i < 3; i++) {
            Metrics.record(1);
        }
        assertEquals("1:3", rows());
        Thread.sleep(2);
        // counts from another thread are made on the tunnel's looper
        Thread other = new Thread(() -> {
            for (int i = 0; i < 3; i++) {
                Metrics.record(1);
            }
        });
        other.start();
        other.join();
        // The other thread's counts are only posted to the looper, so nothing changes until it
        // idles.
        assertEquals("1:3", rows());
        ShadowLooper.idleMainLooper();
        // Once the looper runs, the second batch of three merges into the existing type-1 row
        // instead of adding one.
        assertEquals("1:6", rows());
    }

    // The store period flushes a short batch; over maxSizeInDB rows older than ten days
    // go first, then the lowest IDs; a row older than timeGapOfAutoMerge is not merged into.
    @Test
    public void countTunnelFlushesByTimeAndKeepsItsTableUnderTheLimit() throws Exception {
        // The limit of 48 bytes is two rows' worth, by the byte count the comment below gives.
        countTunnel(new JSONObject().put("maxSizeInDB", 48));
        long now = System.currentTimeMillis();
        insertRow(7, now - 11 * 86400000L);
        insertRow(1, now - 20 * 60000L);
        Metrics.record(1);
        // The new count is still buffered; only the two inserted rows are stored.
        assertEquals("7:1 1:1", rows());
        // The store period writes the count, making three rows and 72 bytes, over the limit, so
        // the eleven-day-old type-7 row goes. The twenty-minute-old type-1 row is too old to merge
        // into, so the count takes its own row.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("1:1 1:1", rows());

        insertRow(8, now);
        Metrics.record(9);
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        // three rows and one new exceed 48 bytes by 48: the two lowest IDs are dropped
        assertEquals("8:1 9:1", rows());
    }

    // A merge the database refuses (here a trigger, as a full disk would) keeps the count in a
    // new row instead of dropping it.
    @Test
    public void refusedMergeStoresTheCountInANewRow() throws Exception {
        // bufferSize 1 writes every count as soon as it is made.
        countTunnel(new JSONObject().put("bufferSize", 1));
        Metrics.record(1);
        // The trigger aborts every update on _5, so any merge into an existing row fails.
        database.store.db.execSQL("create trigger refuse before update on _5 begin select raise(abort, 'full'); end");
        Thread.sleep(2);
        Metrics.record(1);
        assertEquals("1:1 1:1", rows());
    }

    // Each kind binds its part to the prepared looper.
    @Test
    public void looperSetUpPreparesEachRole() throws Exception {
        Tracker tracker = new Tracker();
        // The second constructor argument picks the role; a tracker becomes active with a pending
        // entry.
        new TaskWrapper(tracker, 5).onLooperPrepared(main);
        assertTrue(tracker.active);
        assertNotNull(tracker.pending);

        RemoteConfig.instance.config = new JSONObject();
        // With no gnss3dma setting, the sink starts without an rtk part.
        LocationSink sink = new LocationSink();
        new TaskWrapper(sink, 1).onLooperPrepared(main);
        assertTrue(sink.initialized);
        assertNull(sink.rtk);
        assertSame(main, sink.locationNetwork.listeners);
        // The filter's recovery event (TaskRunner case 2) drops the sink's type-2 algorithm request
        sink.requests.put(2, null);
        // The update is posted, so the looper must idle before the request is gone.
        sink.update(3, 2, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sink.requests.containsKey(2));

        // Enabling gnss3dma makes the sink build an rtk part bound to the same call context.
        RemoteConfig.instance.config = new JSONObject().put("gnss3dma", new JSONObject().put("enable", true));
        LocationSink sink3dma = new LocationSink();
        new TaskWrapper(sink3dma, 1).onLooperPrepared(main);
        assertSame(main, sink3dma.rtk.context);

        FpsSensorManager fps = new FpsSensorManager();
        new TaskWrapper(fps, 8).onLooperPrepared(main);
        assertTrue(fps.ready);

        NmeaListener nmea = new NmeaListener();
        new TaskWrapper(nmea, 0).onLooperPrepared(main);
        assertNotNull(nmea.wrapped);
        // The NMEA role wraps the listener and gives its callback kind 14.
        assertEquals(14, nmea.callback.kind);
    }

    // State 0 registers and refreshes, 1 scans, 2 refreshes; a failure is logged, not thrown.
    @Test
    public void wifiScanStepsRunOnTheWifiManager() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifi = context.getSystemService(WifiManager.class);
        shadowOf(wifi).setScanResults(Collections.singletonList(new ScanResult()));
        WifiScanHolder holder = new WifiScanHolder(wifi, main);
        // A plain string is enough as the listener; the registry only stores it.
        holder.listener = "listener";
        // The system-state registry reads the flags of each sink it gets
        StateRequest sink = new StateRequest() {
            public long getFlags() {
                return 0;
            }

            public void notifyEvent(long flag, Object data) {
            }
        };
        holder.sink = sink;
        TaskWrapper task = new TaskWrapper(holder, 0);

        // Without the registries the step throws a NullPointerException, which is logged under
        // WifiScanner instead of propagating.
        task.runWifiScan(null, 0, 0, 0);
        assertTrue(ShadowLog.getLogsForTag("WifiScanner").get(0).msg.contains("NullPointerException"));

        WifiRegistry registry = new WifiRegistry();
        SystemStateRegistry systemState = new SystemStateRegistry();
        AppContext.services.wifiRegistry = registry;
        AppContext.services.systemStateRegistry = systemState;
        // With both registries set, state 0 registers the listener and the sink and copies the one
        // shadow scan result.
        task.runWifiScan(null, 0, 0, 0);
        assertEquals("listener", registry.entries.get(0)[0]);
        assertEquals(sink, systemState.entries.get(0)[0]);
        assertEquals(1, holder.results.size());

        task.runWifiScan(null, 1, 0, 0);
        assertTrue(holder.scanRequested);
        // Each state-1 step requests a scan and counts it.
        assertEquals(1, holder.state.scanCount);
        shadowOf(wifi).setScanResults(new ArrayList<>());
        // State 2 refreshes from the now empty shadow results.
        task.runWifiScan(null, 2, 0, 0);
        assertTrue(holder.results.isEmpty());
    }

    // A plausible fix goes to the sink; one the gate refuses goes filter -> format -> encode
    // -> writer.
    @Test
    public void collectedFixesGoToTheSinkElseThroughTheFilter() {
        ConfigPair pair = new ConfigPair();
        Config config = new Config();
        config.enabled = true;
        Settings settings = new Settings();
        settings.enabled = true;
        pair.config = config;
        pair.settings = settings;
        CollectionManager manager = new CollectionManager(pair);
        manager.sink = new ArrayDeque<>();
        List<CollectedRecord> written = new ArrayList<>();
        manager.writer = written::add;
        // With the gate on, fixes it refuses are diverted to the writer path.
        Gate.enabled = true;
        TaskWrapper task = new TaskWrapper(manager, 0);

        AmapLocation fix = new AmapLocation("gps", 0, 0);
        fix.latitude = 39.9;
        fix.longitude = 116.4;
        fix.accuracy = 10f;
        fix.time = 1000L;
        CollectOptions options = new CollectOptions();
        // A fix with real coordinates and 10 m accuracy passes the gate; only its options are
        // queued for the sink, and nothing is written.
        task.collectLocation(fix, options);
        assertSame(options, manager.sink.peek());
        assertTrue(written.isEmpty());

        AmapLocation zero = new AmapLocation("gps", 0, 0);
        zero.accuracy = 10f;
        zero.time = 2000L;
        task.collectLocation(zero, new CollectOptions());
        // A 0,0 fix is refused and written as one comma-separated line of session id, provider,
        // latitude, longitude, accuracy and time.
        assertEquals(Environment.getSessionId() + ",gps,0.0,0.0,10.0,2000",
                new String((byte[]) written.get(0).data, StandardCharsets.UTF_8));
    }

    // 2 pauses, 1 resumes and stamps, 3 opens the gate and finishes, 4 only finishes.
    @Test
    public void sessionEventsMoveTheSession() {
        SessionState session = new SessionState();
        TaskWrapper task = new TaskWrapper(session, 0);
        task.onLocationEvent(2, null);
        assertTrue(session.paused);
        task.onLocationEvent(1, null);
        assertFalse(session.paused);
        // Resuming records the time the pause ended.
        assertTrue(session.pausedAt > 0);
        task.onLocationEvent(4, null);
        assertTrue(session.finished);
        task.onLocationEvent(3, null);
        assertTrue(session.gate.open);
    }

    // The model request's callback parses a 200 answer, drops it and disables the loader.
    @Test
    public void modelDownloadCallbackDisablesTheLoader() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            // Two raw bytes stand in for the model server's binary answer with status 200.
            byte[] body = {8, 1};
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String host = AppContext.httpClient.host;
        AppContext.httpClient.host = "http://127.0.0.1:" + server.getAddress().getPort();
        AppContext.context = RuntimeEnvironment.getApplication();
        try {
            ModelLoader loader = new ModelLoader(main);
            loader.enabled = true;
            // The runner's argument 25 selects the model request; the HTTP call finishes on
            // another thread.
            new TaskRunner(loader, 25).run();
            // Polls up to 500 times at 10 ms, about five seconds, for the callback to disable the
            // loader.
            for (int i = 0; i < 500 && loader.enabled; i++) {
                Thread.sleep(10);
            }
            assertFalse(loader.enabled);
            // The callback logs the parsed answer under ModelLoader in exactly this form.
            assertTrue(ShadowLog.getLogsForTag("ModelLoader").stream().anyMatch(l -> l.msg.equals("model info error：0,")));
        } finally {
            AppContext.httpClient.host = host;
            AppContext.context = null;
            server.stop(0);
        }
    }

    // flushBase writes the base table, flushAll all three, and both then flush the cache.
    @Test
    public void writerFlushesItsTables() {
        // An in-memory database with the three tables the table writer fills.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        for (String t : new String[]{"base", "byte_base", "extend"}) {
            db.execSQL("create table " + t + " (v integer)");
        }
        TableWriter tables = new TableWriter(db);
        StorageWriter writer = new StorageWriter(tables);
        TaskWrapper task = new TaskWrapper(writer, 0);
        ContentValues row = new ContentValues();
        row.put("v", 1);
        writer.write("base", row);
        writer.write("extend", row);
        // Flushing the cache empties it without writing; the two rows wait until flushBase or
        // flushAll.
        task.flushCache();
        assertTrue(writer.cache.isEmpty());
        task.flushBase();
        assertEquals(1L, count(db, "base"));
        // flushBase wrote only the base row; the extend row is still waiting.
        assertEquals(0L, count(db, "extend"));
        writer.write("base", row);
        task.flushAll();
        // The extend row waiting since the first write now reaches its table.
        assertEquals(1L, count(db, "extend"));
        // the rows cached at flushAll reach the tables at the next flush
        assertEquals(1L, count(db, "base"));
        task.flushAll();
        assertEquals(2L, count(db, "base"));
    }

    private static long count(SQLiteDatabase db, String table) {
        return android.database.DatabaseUtils.queryNumEntries(db, table);
    }

    // Free bytes of the output's volume, MAX_VALUE without a parent; an encoder error
    // releases the encoder.
    @Test
    public void cameraHelpersReadTheVolumeAndReleaseOnError() {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        // Registers 100 blocks, 20 free and 10 available for the files directory; the shadow's
        // block size is 4096.
        ShadowStatFs.registerStats(dir, 100, 20, 10);
        // Only available blocks count: 10 × 4096 = 40960 bytes.
        assertEquals(10L * 4096, new TaskWrapper(new OutputOptions(new File(dir, "v.mp4"))).getAvailableBytes());
        // A bare file name has no parent directory, so no volume is read and the answer is
        // Long.MAX_VALUE.
        assertEquals(Long.MAX_VALUE, new TaskWrapper(new OutputOptions(new File("v.mp4"))).getAvailableBytes());

        VideoEncoderHolder encoder = new VideoEncoderHolder();
        // A non-null encoder gives the error path something to release.
        encoder.encoder = new Object();
        new TaskWrapper(encoder, 0).onEncoderError(new IllegalStateException("codec"));
        assertTrue(encoder.released);
    }

    // The one-event subtitle, the stream handler and the once-only delegate.
    @Test
    public void plumbingRoles() {
        // One cue: indexOf(-1) is 0 and indexOf(0) is -1; getCount(0) is 0; getRecords(0) returns
        // the cue, getRecords(-1) nothing; getCount(1) is rejected.
        TaskWrapper subtitle = new TaskWrapper(Collections.singletonList("cue"), 0);
        assertEquals(0, subtitle.indexOf(-1));
        assertEquals(-1, subtitle.indexOf(0));
        assertEquals(0, subtitle.getCount(0));
        assertEquals(1, subtitle.getRecords(0).size());
        assertTrue(subtitle.getRecords(-1).isEmpty());
        try {
            subtitle.getCount(1);
            fail();
        } catch (IllegalArgumentException expected) {
        }

        EventStream stream = new EventStream();
        TaskWrapper channel = new TaskWrapper(stream, 0);
        // Setting a handler stores it on the stream, and onCancel clears it again.
        channel.setHandler(null, new app.stream.EventHandler() { });
        assertNotNull(stream.handler);
        channel.onCancel();
        assertNull(stream.handler);

        // A delegate wrapper refuses get until a supplier is set, and takes a supplier only once.
        TaskWrapper lazy = new TaskWrapper(0, false);
        try {
            lazy.get();
            fail();
        } catch (IllegalStateException expected) {
        }
        TaskWrapper.setDelegate(lazy, () -> "value");
        assertEquals("value", lazy.get());
        try {
            TaskWrapper.setDelegate(lazy, () -> "other");
            fail();
        } catch (IllegalStateException expected) {
        }
        // '#' counts as a dialable character and 'a' does not.
        assertTrue(TaskWrapper.isDialableChar('#') && !TaskWrapper.isDialableChar('a'));
    }
}
