/*
 * End-to-end Robolectric tests that start APSService and bind to it with a client Messenger. A GPS
 * request then runs through the core's worker looper into the LocationController of the GNSS
 * service. Setup points the HTTP host at a local ServerStandIn, clears static caches, grants fine
 * location and sends messages 13 and 0 from the client. tearDown destroys the service, waits for
 * the worker thread to end and clears the statics again. Fixes and GNSS data enter through the
 * shadow LocationManager; results are read from reply bundles, controller fields, Metrics counts
 * and log lines.
 */
package app.location.gnss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.GnssClock;
import android.location.GnssMeasurement;
import android.location.GnssMeasurementsEvent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.core.AppContext;
import app.core.ApsManager;
import app.core.CoreUtil;
import app.gnss.location.IodDiscernListener;
import app.gnss.location.GpsLossMonitor;
import app.gnss.location.SharedState;
import app.scan.LazyGnssProvider;
import common.AddressFormatter;
import location.command.CommandDispatcher;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.APSService;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import metrics.Metrics;
import server.ServerStandIn;
import service.LocationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

/** From the service's start, a client's GPS request runs through the GNSS mode controller. */
@RunWith(RobolectricTestRunner.class)
public class GnssStartTest {
    private ServerStandIn server;
    private ServiceController<APSService> service;
    private ApsManager core;
    private Messenger binder;
    private LocationManager lm;
    private LocationController controller;
    private final List<Bundle> replies = new ArrayList<>();
    /**
     * Every reply the service sends to this client is kept as its data Bundle, in arrival order.
     */
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add(m.getData())));

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        AppContext.httpClient.host = server.address();
        AppContext.context = null;
        // Earlier tests may leave a platform bridge or the shared looper bound to their own looper
        AppContext.looperContext = null;
        // The cached GNSS provider and service are cleared, so this test does not reuse ones
        // created earlier.
        LazyGnssProvider.INSTANCE.cachedValue = null;
        AppContext.services.gnssService = null;
        service = Robolectric.buildService(APSService.class).create();
        shadowOf(service.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        core = service.get().binder.state;
        lm = core.context.getSystemService(LocationManager.class);
        // The bind intent carries key "k1" under "a". Each message then carries
        // CoreUtil.hash("k1") under "c", as send shows.
        binder = new Messenger(service.get().onBind(new Intent().putExtra("a", "k1")));
        // Message 13 goes before 0. The test below shows that 0 starts a location request and 1
        // stops it.
        send(13);
        send(0);
        controller = (LocationController) ((LocationService) AppContext.services.getGnssService()).controller;
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        // release runs on the core's own thread, which then ends
        core.workerThread.join();
        CommandDispatcher.service = null;
        LazyGnssProvider.INSTANCE.cachedValue = null;
        AppContext.services.gnssService = null;
        server.stop();
    }

    private void send(int what) throws Exception {
        // Messages go through the binder with the client as replyTo. Both loopers are then
        // drained, so replies have arrived by the time send returns.
        Message message = Message.obtain(null, what);
        message.getData().putString("c", CoreUtil.hash("k1"));
        message.replyTo = client;
        binder.send(message);
        idle(Duration.ZERO);
    }

    private void idle(Duration time) {
        // The worker looper's clock is advanced first; the main looper then runs whatever that
        // work posted.
        shadowOf(core.workerThread.getLooper()).idleFor(time);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void feedFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(5f);
        fix.setVerticalAccuracyMeters(7f);
        fix.setSpeedAccuracyMetersPerSecond(0.5f);
        // 2.1 s of elapsed realtime in nanoseconds; the client's reply must carry this same value.
        fix.setElapsedRealtimeNanos(2_100_000_000L);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        idle(Duration.ZERO);
    }

    @Test
    public void fixesPassTheControllerToTheClientAndTheIodListener() throws Exception {
        // The client's option interval (2000 ms) in mode 5: gps fixes with the satellite part
        assertEquals(5, controller.type);
        assertEquals(2000L, controller.interval);
        // The count of metric 102209 is taken before the fix; the one fix must raise it by exactly
        // one.
        int counted = Metrics.counts.getOrDefault(102209, 0);
        feedFix();
        Bundle reply = replies.get(replies.size() - 1);
        // The parcelable AMapLocation can be unpacked from the reply bundle only with the SDK's
        // class loader.
        reply.setClassLoader(AMapLocation.class.getClassLoader());
        AMapLocation location = reply.getParcelable("loc");
        assertEquals(39.9, location.getLatitude(), 1e-9);
        // The bridge's conversion: elapsed time in nanoseconds as fed, and the accuracies
        assertEquals(2_100_000_000L, location.getElapsedRealtimeNanos());
        assertEquals(7f, location.getVerticalAccuracyMeters(), 0f);
        assertEquals(0.5f, location.getSpeedAccuracyMetersPerSecond(), 0f);
        assertEquals(counted + 1, (int) Metrics.counts.get(102209));
        // The IodDiscernListener held in SharedState sees the same fix, read here through its
        // longitude.
        assertEquals(116.4, ((IodDiscernListener) SharedState.getInstance().value).currentLocation.longitude, 1e-9);

        // The last listener stops: GPS goes off the main source
        send(1);
        // After the stop, the mode type falls to 0, the main source is disabled, the fix recorder
        // is at state 0 and the shadow manager holds no GPS listener.
        assertEquals(0, controller.type);
        assertFalse(controller.mainEnabled);
        assertEquals(0, controller.recorder.fixPart.state);
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());

        // Without the location permission the bridge registers no GPS request
        shadowOf(service.get().getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Start is requested again without permission: the state stays 0 and nothing is
        // registered. The following stop and re-grant restore the setup for the next step.
        send(0);
        assertEquals(0, controller.recorder.fixPart.state);
        assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        send(1);
        shadowOf(service.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        // The service ends while GPS runs: release stops it before the core's looper quits
        send(0);
        // State 1 marks GPS as running. After destroy and the end of the worker thread it is back
        // to 0, so release stopped GPS during shutdown.
        assertEquals(1, controller.recorder.fixPart.state);
        service.destroy();
        core.workerThread.join();
        assertEquals(0, controller.recorder.fixPart.state);
    }

    @Test
    public void aGpsResetRequestsTheStartsListenerAgain() {
        // The platform has dropped the request; the reset replays the start's
        for (LocationListener l : shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER)) {
            lm.removeUpdates(l);
        }
        ((LocationService) AppContext.services.getGnssService()).resetGps();
        idle(Duration.ZERO);
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        int before = replies.size();
        feedFix();
        assertEquals(before + 1, replies.size());
    }

    @Test
    public void withoutFixesTheLossReportStartsAndTheClientGetsLocTimeout() {
        feedFix();
        // Five seconds after the fix the loss report is not yet active; at ten seconds it is.
        idle(Duration.ofSeconds(5));
        assertFalse(controller.lossMonitor.lossActive);
        idle(Duration.ofSeconds(5));
        assertTrue(controller.lossMonitor.lossActive);
        // GNSS ready and fine permission: the report carries its details
        assertEquals(0, GpsLossMonitor.getGpsStatus());
        assertFalse(replies.stream().anyMatch(b -> "loc-timeout".equals(b.getString("status"))));
        // There is no loc-timeout reply at 10 s; one has arrived after a further 12 s, which is 22
        // s after the fix.
        idle(Duration.ofSeconds(12));
        assertTrue(replies.stream().anyMatch(b -> "loc-timeout".equals(b.getString("status"))));
        // With the GPS provider disabled, the status becomes -1.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(-1, GpsLossMonitor.getGpsStatus());
    }

    @Test
    public void collectorsReportTheFedSatellitesAndMeasurements() throws Exception {
        // One GPS satellite with svid 12, C/N0 33 dB-Hz, elevation 40°, azimuth 120°, used in the
        // fix. The measurement below shares svid 12.
        shadowOf(lm).simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 33f, 40f, 120f, false, false, true, false, 0f, false, 0f).build());
        GnssMeasurement measurement = new GnssMeasurement();
        measurement.setSvid(12);
        measurement.setSnrInDb(21.5);
        measurement.setAutomaticGainControlLevelInDb(-3.25);
        shadowOf(lm).simulateGnssMeasurementsEvent(new GnssMeasurementsEvent.Builder()
                .setClock(new GnssClock()).setMeasurements(List.of(measurement)).build());
        idle(Duration.ZERO);
        assertTrue(ShadowLog.getLogsForTag("Metrics").stream().anyMatch(l -> l.msg.startsWith("100712:")));
        // The newest log line for metric 100713 is taken. substring(7) drops the 7-character
        // "100713:" prefix, which leaves Base64 of a gzipped buffer.
        String upload = ShadowLog.getLogsForTag("Metrics").stream().filter(l -> l.msg.startsWith("100713:"))
                .reduce((a, b) -> b).get().msg.substring(7);
        // The upload: a FlatBuffers table whose field 2 is the measurements (SNR in slot 3, AGC in 16)
        ByteBuffer data = ByteBuffer.wrap(AddressFormatter.gunzip(Base64.getDecoder().decode(upload)))
                .order(ByteOrder.LITTLE_ENDIAN);
        // FlatBuffers data is little-endian and begins with a 4-byte offset to the root table.
        // child(2, 0) follows field 2's vector to its first table.
        Node first = new Node(data, data.getInt(0)).child(2, 0);
        assertEquals(21.5, first.number(3), 0);
        assertEquals(-3.25, first.number(16), 0);
    }

    /**
     * Minimal FlatBuffers reader over the decoded buffer. The vtable entry for field n sits at
     * byte 4 + 2n, after the vtable's own size and the table's size, each 2 bytes.
     */
    private static final class Node extends Table {
        Node(ByteBuffer data, int position) {
            __reset(position, data);
        }

        /**
         * Reads field slot as a double at the offset its vtable entry gives within the table.
         */
        double number(int slot) {
            return bb.getDouble(bb_pos + __offset(4 + 2 * slot));
        }

        /**
         * __vector gives the start of the vector's elements, each a 4-byte offset. __indirect
         * follows element index to its table.
         */
        Node child(int slot, int index) {
            return new Node(bb, __indirect(__vector(__offset(4 + 2 * slot)) + 4 * index));
        }
    }
}
