package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.gnss.location.GnssSatelliteCollector;
import app.system.SystemAccess;
import com.amap.api.location.APSService;
import logs.LogBuffer;
import measure.SvItem;
import metrics.Metrics;
import server.ServerStandIn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** What the running service records reaches the server stand-in through its upload layers. */
@RunWith(RobolectricTestRunner.class)
public class UploadLayersTest {
    private ServerStandIn server;
    private ServiceController<APSService> controller;
    private ApsManager core;
    private Messenger service;

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        AppContext.httpClient.host = server.address();
        controller = Robolectric.buildService(APSService.class).create();
        core = controller.get().binder.state;
        // The shadow connectivity manager reports no capabilities unless told to, so the active
        // network is given internet capability before the service is bound.
        ConnectivityManager manager = core.context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), caps);
        // The extra "a" carries the key "k1". Each message in `send` carries its hash under "c".
        service = new Messenger(controller.get().onBind(new Intent().putExtra("a", "k1")));
        send(13);
    }

    @After
    public void tearDown() throws Exception {
        controller.destroy();
        // Waits up to 5 seconds for the core's worker thread to end after destroy, so no stray
        // work runs into the next test.
        core.workerThread.join(5000);
        // These statics outlive the test instance and would leak records and looper state into the
        // next test.
        AppContext.looperContext = null;
        Log2.records.clear();
        LogBuffer.INSTANCE.clear();
        server.stop();
    }

    private void send(int what) throws Exception {
        Message message = Message.obtain(null, what);
        // The hash of "k1" matches the key given at bind time; the service presumably checks it,
        // though that check is not shown here.
        message.getData().putString("c", CoreUtil.hash("k1"));
        message.replyTo = new Messenger(new Handler(Looper.getMainLooper()));
        service.send(message);
        // Idling the worker looper runs the handler for this message before `send` returns.
        shadowOf(core.workerThread.getLooper()).idle();
    }

    /** Advances the clock on the core's looper and lets the uploads it starts finish. */
    private void advance(Duration time) throws Exception {
        Looper looper = core.workerThread.getLooper();
        // Moves the worker looper's clock forward by the given time, running any timed tasks that
        // fall due.
        shadowOf(looper).idleFor(time);
        // Polls for up to 500 rounds of 10 ms while either tunnel's timer still has a running
        // upload. It idles the looper after each sleep so callbacks posted by finished uploads
        // run.
        for (int i = 0; i < 500 && (Metrics.tunnel.timer.running != null || Metrics.dataTunnel.timer.running != null); i++) {
            Thread.sleep(10);
            shadowOf(looper).idle();
        }
    }

    private static String body(ServerStandIn.Seen request) throws Exception {
        // Request bodies arrive gzip-compressed and are decoded as UTF-8 text.
        return new String(new GZIPInputStream(new ByteArrayInputStream(request.body)).readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The counts that all count uploads so far carried: type to value. */
    private Map<Integer, Integer> counts() throws Exception {
        Map<Integer, Integer> counts = new HashMap<>();
        for (ServerStandIn.Seen request : server.requests("/tunnel/count")) {
            JSONArray rows = new JSONArray(body(request));
            for (int i = 0; i < rows.length(); i++) {
                // `merge` with `Integer::sum` adds values across all uploads. For example, 101
                // sent as 2 in one upload and 1 in a later one reads as 3.
                counts.merge(rows.getJSONObject(i).getInt("type"), rows.getJSONObject(i).getInt("value"), Integer::sum);
            }
        }
        return counts;
    }

    @Test
    public void countsPayloadsAndRecordsReachTheServerOnce() throws Exception {
        Metrics.record(101);
        Metrics.record(101);
        Metrics.record(102);
        // Five payloads in one millisecond, one from the core's own looper, and a GNSS payload
        for (int i = 0; i < 4; i++) {
            // Four payloads of type 110133 from the test thread; the fifth is posted below.
            Metrics.report(("p" + i).getBytes(), 110133);
        }
        // This payload is reported from the core's own looper and only runs once `advance` idles
        // that looper.
        core.handler.post(() -> Metrics.report("p4".getBytes(), 110133));
        SvItem sv = new SvItem();
        sv.svid = 7;
        // One satellite (svid 7) reported through the collector yields the sixth, GNSS payload.
        new GnssSatelliteCollector(null).onSatelliteChanged(1, 0f, Collections.singletonList(sv));
        // Each `advance` runs the looper for the given time and then waits for the uploads that
        // started to finish.
        advance(Duration.ofMinutes(2));
        advance(Duration.ofMinutes(15));

        // The core counts on its own too (the location status, 102408): the counts sum up once
        assertEquals(2, (int) counts().get(101));
        assertEquals(1, (int) counts().get(102));
        List<String> sent = new ArrayList<>();
        for (ServerStandIn.Seen request : server.requests("/tunnel/data")) {
            sent.add(body(request));
        }
        // Six data uploads: the five "p" payloads in submission order, then the GNSS payload,
        // which is longer than 10 characters.
        assertEquals(6, sent.size());
        assertEquals(List.of("p0", "p1", "p2", "p3", "p4"), sent.subList(0, 5));
        assertTrue(sent.get(5).length() > 10);

        // The record store kept the six payloads with their ids
        File records = core.context.getDatabasePath("records.db");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(records.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("select type, data from base order by ID", null)) {
            assertEquals(6, cursor.getCount());
            cursor.moveToLast();
            assertEquals(100712, cursor.getInt(0));
            assertEquals(sent.get(5), new String(cursor.getBlob(1), StandardCharsets.UTF_8));
        }

        // Nothing is sent twice: the next pass carries only the new count
        Metrics.record(101);
        advance(Duration.ofMinutes(16));
        assertEquals(3, (int) counts().get(101));
        assertEquals(1, (int) counts().get(102));
        assertEquals(6, server.requests("/tunnel/data").size());

        // Release stores what the buffers hold and stops the tickers
        Metrics.record(103);
        shadowOf(core.workerThread.getLooper()).idle();
        // The number of count uploads so far, compared after release to show that no further count
        // upload happened.
        int uploads = server.requests("/tunnel/count").size();
        send(11);
        // Sixteen minutes pass after message 11 with no new count upload, which shows the ticker
        // stopped.
        shadowOf(core.workerThread.getLooper()).idleFor(Duration.ofMinutes(16));
        assertEquals(uploads, server.requests("/tunnel/count").size());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(core.context.getDatabasePath("upload.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY); Cursor cursor = db.rawQuery("select type from _2 where type = 103", null)) {
            assertTrue(cursor.moveToFirst());
        }
    }

    @Test
    public void reportsReachTheNextLocationRequestAndTheLogSink() throws Exception {
        // The start's licence request reports its refusal on its own thread: let it end first
        for (int i = 0; i < 500 && !core.context.getSharedPreferences("pref", Context.MODE_PRIVATE).contains("able"); i++) {
            Thread.sleep(10);
        }
        Log2.records.clear();
        LogBuffer.INSTANCE.clear();
        // Records one log entry. The request and the stats packet below are both expected to end
        // with its '|'-joined fields.
        Log2.record(core.context, "/mobile/binary", "timeout", "t1", "", "7");
        ScanResult ap = new ScanResult();
        // An access point the offline data lacks, so the network locator is asked
        ap.BSSID = "02:00:00:00:00:09";
        ap.level = -60;
        // Sets the scan results on the shadow Wi-Fi manager, and the broadcast plus a main-looper
        // idle lets the receiver read them.
        shadowOf((WifiManager) core.context.getSystemService(Context.WIFI_SERVICE)).setScanResults(List.of(ap));
        core.context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Submitting an empty task and waiting on it lets everything queued before it on the
        // shared executor finish first.
        SystemAccess.getExecutor().submit(() -> { }).get();
        send(16);
        // The body is read as ISO-8859-1 so every byte maps to one character, which keeps binary
        // content searchable.
        String request = new String(server.requests("/mobile/binary").get(0).body, StandardCharsets.ISO_8859_1);
        assertTrue(request.contains("|/mobile/binary|timeout|t1||7"));
        // The log buffer is empty once the record has gone out with the location request.
        assertEquals("", LogBuffer.INSTANCE.toString());

        // Message 9: the report goes out as a stats packet through the disk cache
        send(9);
        // The packet's write and upload run in order on the one worker
        SystemAccess.getExecutor().submit(() -> { }).get();
        assertEquals(1, server.requests("/sdklog").size());
        String sent = new String(server.requests("/sdklog").get(0).body, StandardCharsets.UTF_8);
        assertTrue(sent, sent.endsWith("|/mobile/binary|timeout|t1||7"));
        // No file ending in ".0" is left in files/e after the upload.
        assertEquals(0, new File(core.context.getFilesDir(), "e").list((dir, name) -> name.endsWith(".0")).length);
        assertTrue(Log2.records.isEmpty());
    }
}
