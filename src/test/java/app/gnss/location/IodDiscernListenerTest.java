package app.gnss.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.AppContext;
import app.location.gnss.LocationController;
import app.location.gnss.MultiplexLocationListener;
import app.scan.LazyGnssProvider;
import app.thread.CallContext;
import com.amap.location.support.bean.location.AmapLocation;
import common.AddressFormatter;
import fix.LocationStats;
import location.command.CommandDispatcher;
import scene.SceneMonitor;
import server.ServerStandIn;
import service.LocationService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class IodDiscernListenerTest {
    /**
     * The original static host and root directory are captured when the test instance is built, so
     * tearDown can restore them.
     */
    private final String host = AppContext.httpClient.host;
    private final String root = AddressFormatter.rootDir;

    @After
    public void tearDown() {
        AppContext.context = null;
        AppContext.httpClient.host = host;
        AddressFormatter.rootDir = root;
        AppContext.services.gnssService = null;
        SharedState.getInstance().value = null;
        CommandDispatcher.naviEnabled = false;
        SceneMonitor.getInstance().detector.active = false;
    }

    @Test
    public void modelSetUpCopiesTheModelLoadsItAndRequestsModelData() throws Exception {
        IodDiscernListener none = new IodDiscernListener();
        none.onStart(new CallContext(Looper.getMainLooper()));
        assertFalse(none.running);

        ServerStandIn server = ServerStandIn.start();
        try {
            AppContext.httpClient.host = server.address();
            AppContext.context = RuntimeEnvironment.getApplication();
            AddressFormatter.rootDir = Files.createTempDirectory("root").toString();

            IodDiscernListener iod = new IodDiscernListener();
            iod.onStart(new CallContext(Looper.getMainLooper()));
            assertTrue(iod.running);
            assertTrue(new File(AddressFormatter.rootDir, "gnss/model/RF").isFile());
            shadowOf(Looper.getMainLooper()).idle();
            // The request reaches the server asynchronously, so the test polls up to 500 times at
            // 10 ms, about 5 s, before reading it.
            for (int i = 0; i < 500 && server.requests("/model/get").isEmpty(); i++) {
                Thread.sleep(10);
            }
            // get(0) throws if no request arrived in time, which fails the test.
            String request = new String(server.requests("/model/get").get(0).body);
            assertTrue(request, request.contains("\"name\":\"gnss_cn0_model\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void eachFixGetsAnIndoorOutdoorScene() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.services.gnssService = new LocationService(LazyGnssProvider.INSTANCE);
        IodDiscernListener iod = new IodDiscernListener();
        // The fields that onStart would set are assigned directly, so no model file or server is
        // needed here.
        iod.running = true;
        iod.context = new CallContext(Looper.getMainLooper());
        iod.satelliteListener = new SatelliteUpdateListener(iod);
        iod.measurementListener = new GnssMeasurementListener(iod);
        iod.modelRequest = new ResultDispatcher(iod);
        SharedState.getInstance().value = iod;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        MultiplexLocationListener intake = new MultiplexLocationListener(new LocationController(), 0);

        AmapLocation gps = new AmapLocation("gps", 0, 0);
        gps.latitude = 30.0;
        gps.longitude = 120.0;
        gps.accuracy = 5F;
        gps.speed = 3F;
        intake.onLocationChanged(gps);
        // A gps fix gets scene 2, which is mirrored in ioState, and the iod stats extra reads
        // 2,100.
        assertEquals(2, gps.getExtra("scence"));
        assertEquals(2, CommandDispatcher.ioState);
        assertEquals("2,100", LocationStats.extras.get("iod"));

        AmapLocation net = new AmapLocation("network", 0, 0);
        net.latitude = 30.0;
        net.longitude = 120.0;
        intake.onLocationChanged(net);
        // A network fix at the same position gets scene 1 instead.
        assertEquals(1, net.getExtra("scence"));
        assertEquals(1, CommandDispatcher.ioState);
        // The satellite listener stays registered across fixes.
        assertTrue(iod.satelliteListenerRegistered);

        // Navigation starts: a fix within 3 s keeps the scene, a later one is decided again
        CommandDispatcher.naviEnabled = true;
        SceneMonitor.getInstance().detector.active = true;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        intake.onLocationChanged(net);
        // One second later, with navigation and the detector on, the scene of 1 is kept.
        assertEquals(1, net.getExtra("scence"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        intake.onLocationChanged(net);
        // After a further 3 s the fix is decided anew and gets 2.
        assertEquals(2, net.getExtra("scence"));
    }
}
