package app.gnss.location;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.os.Looper;

import app.core.AppContext;
import app.location.gnss.LocationController;
import app.location.gnss.MultiplexLocationListener;
import app.scan.SensorHubProvider;
import app.thread.CallContext;
import com.amap.location.support.bean.location.AmapLocation;
import com.sun.net.httpserver.HttpServer;
import common.AddressFormatter;
import fix.LocationStats;
import location.command.CommandDispatcher;
import service.LocationService;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class GnssCapabilityTaskTest {
    private final String host = AppContext.httpClient.host;
    private final String root = AddressFormatter.rootDir;

    @After
    public void tearDown() {
        AppContext.context = null;
        AppContext.httpClient.host = host;
        AddressFormatter.rootDir = root;
        AppContext.services.gnssProvider = null;
        SharedState.getInstance().value = null;
    }

    @Test
    public void modelSetUpCopiesTheModelLoadsItAndRequestsModelData() throws Exception {
        GnssCapabilityTask none = new GnssCapabilityTask();
        none.onStatusChanged(new CallContext(Looper.getMainLooper()));
        assertFalse(none.running);

        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + new String(ex.getRequestBody().readAllBytes()));
            ex.sendResponseHeaders(404, -1);
            ex.close();
        });
        server.start();
        try {
            AppContext.httpClient.host = "http://127.0.0.1:" + server.getAddress().getPort();
            // Robolectric reads assets only from an APK.
            File apk = File.createTempFile("model", ".apk");
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("assets/model/RF"));
                zip.write(new byte[]{1, 2, 3});
            }
            AssetManager assets = new AssetManager();
            assets.addAssetPath(apk.getPath());
            AppContext.context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
                @Override
                public AssetManager getAssets() {
                    return assets;
                }
            };
            AddressFormatter.rootDir = Files.createTempDirectory("root").toString();

            GnssCapabilityTask iod = new GnssCapabilityTask();
            iod.onStatusChanged(new CallContext(Looper.getMainLooper()));
            assertTrue(iod.running);
            assertTrue(new File(AddressFormatter.rootDir, "gnss/model/RF").isFile());
            shadowOf(Looper.getMainLooper()).idle();
            String request = requests.poll(10, TimeUnit.SECONDS);
            assertTrue(request, request.startsWith("POST /model/get {"));
            assertTrue(request.contains("\"name\":\"gnss_cn0_model\""));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void eachFixGetsAnIndoorOutdoorScene() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.services.gnssProvider = new LocationService(SensorHubProvider.INSTANCE);
        GnssCapabilityTask iod = new GnssCapabilityTask();
        iod.running = true;
        iod.context = new CallContext(Looper.getMainLooper());
        iod.gnssListener = new SatelliteUpdateListener(iod);
        iod.rtkListener = new GnssMeasurementListener(iod);
        iod.timeoutRequest = new ResultDispatcher(iod);
        SharedState.getInstance().value = iod;
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
        MultiplexLocationListener intake = new MultiplexLocationListener(new LocationController(), 0);

        AmapLocation gps = new AmapLocation("gps", 0, 0);
        gps.f = 30.0;
        gps.g = 120.0;
        gps.k = 5F;
        gps.i = 3F;
        intake.onLocationChanged(gps);
        assertEquals(2, gps.b("scence"));
        assertEquals(2, CommandDispatcher.ioState);
        assertEquals("2,100", LocationStats.extras.get("iod"));

        AmapLocation net = new AmapLocation("network", 0, 0);
        net.f = 30.0;
        net.g = 120.0;
        intake.onLocationChanged(net);
        assertEquals(1, net.b("scence"));
        assertEquals(1, CommandDispatcher.ioState);
        assertTrue(iod.primaryRegistered);
    }
}
