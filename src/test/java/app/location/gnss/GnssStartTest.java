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
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.core.AppContext;
import app.core.ApsManager;
import app.core.CoreUtil;
import app.gnss.location.GnssCapabilityTask;
import app.gnss.location.GpsLossMonitor;
import app.gnss.location.SharedState;
import app.scan.SensorHubProvider;
import location.command.CommandDispatcher;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.APSService;

import java.time.Duration;
import java.util.ArrayList;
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
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper(), m -> replies.add(m.getData())));

    @Before
    public void setUp() throws Exception {
        server = ServerStandIn.start();
        AppContext.httpClient.host = server.address();
        AppContext.context = null;
        // Earlier tests may leave a platform bridge or the shared looper bound to their own looper
        AppContext.looperContext = null;
        SensorHubProvider.INSTANCE.cachedValue = null;
        AppContext.services.gnssProvider = null;
        service = Robolectric.buildService(APSService.class).create();
        shadowOf(service.get().getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        core = service.get().binder.state;
        lm = core.context.getSystemService(LocationManager.class);
        binder = new Messenger(service.get().onBind(new Intent().putExtra("a", "k1")));
        send(13);
        send(0);
        controller = (LocationController) ((LocationService) AppContext.services.getGnssProvider()).controller;
    }

    @After
    public void tearDown() throws Exception {
        service.destroy();
        // release runs on the core's own thread, which then ends
        core.workerThread.join();
        CommandDispatcher.service = null;
        SensorHubProvider.INSTANCE.cachedValue = null;
        AppContext.services.gnssProvider = null;
        server.stop();
    }

    private void send(int what) throws Exception {
        Message message = Message.obtain(null, what);
        message.getData().putString("c", CoreUtil.hash("k1"));
        message.replyTo = client;
        binder.send(message);
        idle(Duration.ZERO);
    }

    private void idle(Duration time) {
        shadowOf(core.workerThread.getLooper()).idleFor(time);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void feedFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        idle(Duration.ZERO);
    }

    @Test
    public void fixesPassTheControllerToTheClientAndTheCapabilityTask() throws Exception {
        // The client's option interval (2000 ms) in mode 5: gps fixes with the satellite part
        assertEquals(5, controller.type);
        assertEquals(2000L, controller.interval);
        int counted = Metrics.counts.getOrDefault(102209, 0);
        feedFix();
        Bundle reply = replies.get(replies.size() - 1);
        reply.setClassLoader(AMapLocation.class.getClassLoader());
        AMapLocation location = reply.getParcelable("loc");
        assertEquals(39.9, location.getLatitude(), 1e-9);
        assertEquals(counted + 1, (int) Metrics.counts.get(102209));
        assertEquals(116.4, ((GnssCapabilityTask) SharedState.getInstance().value).currentLocation.g, 1e-9);

        // The last listener stops: GPS goes off the main source
        send(1);
        assertEquals(0, controller.type);
        assertFalse(controller.mainEnabled);
        assertEquals(0, controller.recorder.capability.state);

        // The service ends while GPS runs: release stops it before the core's looper quits
        send(0);
        assertEquals(1, controller.recorder.capability.state);
        service.destroy();
        core.workerThread.join();
        assertEquals(0, controller.recorder.capability.state);
    }

    @Test
    public void withoutFixesTheLossReportStartsAndTheClientGetsLocTimeout() {
        feedFix();
        idle(Duration.ofSeconds(5));
        assertFalse(controller.lossMonitor.lossActive);
        idle(Duration.ofSeconds(5));
        assertTrue(controller.lossMonitor.lossActive);
        // GNSS ready and fine permission: the report carries its details
        assertEquals(0, GpsLossMonitor.getGpsStatus());
        assertFalse(replies.stream().anyMatch(b -> "loc-timeout".equals(b.getString("status"))));
        idle(Duration.ofSeconds(12));
        assertTrue(replies.stream().anyMatch(b -> "loc-timeout".equals(b.getString("status"))));
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(-1, GpsLossMonitor.getGpsStatus());
    }

    @Test
    public void collectorsReportTheFedSatellitesAndMeasurements() {
        shadowOf(lm).simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 33f, 40f, 120f, false, false, true, false, 0f, false, 0f).build());
        GnssMeasurement measurement = new GnssMeasurement();
        measurement.setSvid(12);
        shadowOf(lm).simulateGnssMeasurementsEvent(new GnssMeasurementsEvent.Builder()
                .setClock(new GnssClock()).setMeasurements(List.of(measurement)).build());
        idle(Duration.ZERO);
        assertTrue(ShadowLog.getLogsForTag("Metrics").stream().anyMatch(l -> l.msg.startsWith("100712:")));
        assertTrue(ShadowLog.getLogsForTag("Metrics").stream().anyMatch(l -> l.msg.startsWith("100713:")));
    }
}
