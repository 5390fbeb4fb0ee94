package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import app.download.OfflineDownloader;
import app.scan.SensorHubProvider;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.APSService;
import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;
import com.sun.net.httpserver.HttpServer;

import database.OfflineDatabase;
import app.db.RowValues;
import engine.LocationEngine;
import event.EventDbHolder;
import proto.wire.WireReader;
import proto.wire.WireWriter;
import wifi.ApRecord;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.DeflaterOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** A location request of the service is answered from GPS, the offline database or the network locator. */
@RunWith(RobolectricTestRunner.class)
public class ActionEngineTest {
    private HttpServer server;
    // The locator refuses the key instead of answering
    private volatile boolean refuse;
    // Requests to the network locator; the start also asks the model server
    private volatile int hits;
    private ServiceController<APSService> controller;
    private ApsManager core;
    private Messenger service;
    private final List<Message> replies = new ArrayList<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add(Message.obtain(m))));

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] request = exchange.getRequestBody().readAllBytes();
            byte[] body = new byte[0];
            if (exchange.getRequestURI().getPath().endsWith("/mobile/binary")) {
                hits++;
                body = locate(request);
                exchange.getResponseHeaders().add("rawLength", String.valueOf(body.length));
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (DeflaterOutputStream out = new DeflaterOutputStream(zipped)) {
                    out.write(body);
                }
                body = refuse ? "{\"status\":\"0\",\"info\":\"INVALID_USER_KEY\",\"infocode\":\"10001\"}"
                        .getBytes(StandardCharsets.UTF_8) : zipped.toByteArray();
            }
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        AppContext.httpClient.host = "http://127.0.0.1:" + server.getAddress().getPort();
        AppContext.context = null;
        Field db = OfflineDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        EventDbHolder.getInstance().database = null;
        OfflineDownloader.instance = null;
        controller = Robolectric.buildService(APSService.class).create();
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        core = controller.get().binder.state;
        service = new Messenger(controller.get().onBind(new Intent().putExtra("a", "k1")));
        send(13);
    }

    @After
    public void tearDown() {
        controller.destroy();
        SensorHubProvider.INSTANCE.cachedValue = null;
        AppContext.services.gnssProvider = null;
        // The network request loaded the host table without its asset
        DynamicHostConfig.instance = null;
        DynamicHostConfig.loaded = false;
        LocationEngine.getInstance().lastLocation = null;
        LocationEngine.getInstance().history.clear();
        server.stop(0);
    }

    /** The first value of field in message bytes: a varint as Long, else the bytes. */
    private static Object field(byte[] message, int field) {
        WireReader r = new WireReader(message, message.length, 0);
        for (int tag; (tag = r.readTag()) != 0; ) {
            Object v = (tag & 7) == 0 ? (Object) r.readInt64() : r.readRawBytes();
            if (tag >>> 3 == field) {
                return v;
            }
        }
        return null;
    }

    /** The locator's Document: one report at the first fix the request carries (envelope 6, bundle 5). */
    private static byte[] locate(byte[] request) {
        byte[] fix = (byte[]) field((byte[]) field(request, 6), 5);
        WireWriter report = new WireWriter();
        double[] values = {(Long) field(fix, 1) / 1E6, (Long) field(fix, 2) / 1E6, (Long) field(fix, 3)};
        for (int i = 0; i < 3; i++) {
            report.writeTag(i + 1, 0);
            report.writeRawVarint64(Double.doubleToRawLongBits(values[i]));
        }
        byte[] bytes = report.stream.toByteArray();
        WireWriter document = new WireWriter();
        document.writeTag(8, 2);
        document.writeRawVarint32(bytes.length);
        document.stream.write(bytes, 0, bytes.length);
        return document.stream.toByteArray();
    }

    private AMapLocation ask(int what) throws Exception {
        replies.clear();
        send(what);
        assertEquals(what, replies.get(0).what);
        Bundle data = replies.get(0).getData();
        data.setClassLoader(AMapLocation.class.getClassLoader());
        return data.getParcelable("loc");
    }

    private void send(int what) throws Exception {
        Message message = Message.obtain(null, what);
        message.getData().putString("c", CoreUtil.hash("k1"));
        message.replyTo = client;
        service.send(message);
        shadowOf(core.workerThread.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void gpsRequestTakesTheFixOfTheSystemProvider() throws Exception {
        assertNull(ask(10));
        LocationManager lm = (LocationManager) core.context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        AMapLocation location = ask(10);
        assertEquals(39.9, location.getLatitude(), 1e-9);
        assertEquals(116.4, location.getLongitude(), 1e-9);
        // A GPS request never asks the network
        assertEquals(0, hits);
    }

    @Test
    public void networkRequestIsAnsweredByTheLocatorServer() throws Exception {
        // The request built from the scan carries the recent fixes; the stand-in answers at the first
        AmapLocation fix = new AmapLocation("gps", 0, 0);
        fix.f = 30.5;
        fix.g = 114.3;
        fix.k = 40f;
        fix.d = System.currentTimeMillis();
        LocationEngine.getInstance().lastLocation = fix;
        LocationEngine.getInstance().history.add(fix);
        AMapLocation location = ask(18);
        assertEquals(1, hits);
        assertEquals(30.5, location.getLatitude(), 1e-6);
        assertEquals(114.3, location.getLongitude(), 1e-6);
        assertEquals(40f, location.getAccuracy(), 0);
        // A refused key is no Document (result 25) and gives no location
        refuse = true;
        assertNull(ask(16));
        assertEquals(2, hits);
    }

    @Test
    public void offlineDatabaseAnswersBeforeTheNetwork() throws Exception {
        long mac = 0x001a2b3c4d5eL;
        RowValues row = new RowValues();
        row.map.put("id", AppContext.codec.toId(ApRecord.encodeMac(mac)));
        row.map.put("lat", NativeCore.ce(39910000));
        row.map.put("lon", NativeCore.ce(116310000));
        row.map.put("acc", 50);
        row.map.put("score", 80);
        row.map.put("time", System.currentTimeMillis() / 1000);
        row.map.put("frequency", 0);
        OfflineDatabase.getInstance().writeDb.insertWithConflict("AP", row, SQLiteDatabase.CONFLICT_REPLACE);
        ScanResult ap = new ScanResult();
        ap.BSSID = "00:1a:2b:3c:4d:5e";
        ap.level = -60;
        WifiManager wifi = (WifiManager) core.context.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(ap));
        AMapLocation location = ask(16);
        assertEquals(39.91, location.getLatitude(), 1e-5);
        assertEquals(0, hits);
        assertFalse(location.isOffset());
    }
}
