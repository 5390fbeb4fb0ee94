/*
 * Exercises the network manager's HTTP request path against a local server that answers with a
 * body and status the test sets. Each outcome is checked, both as a returned response and as a
 * string the error reporter records. It also checks that network-type changes reach registered
 * listeners, and that start and stop register and unregister the GNSS collectors with the
 * provider. Finally it covers the satellite, clock and measurement encoders on empty, null and
 * platform-built inputs. The setup and teardown redirect the shared HTTP client host and restore
 * it afterwards, and clear the reporter's records and the GNSS service between tests.
 */
package app.location.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyDisplayInfo;

import app.cache.SdkRequest;
import app.core.AppContext;
import app.core.DispatchHolder;
import app.core.GnssMessageBuilder;
import app.gnss.location.GnssClockCollector;
import app.gnss.location.GnssSatelliteCollector;
import gnss.GnssClockListener;
import gnss.GnssSatelliteListener;
import app.thread.CallContext;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.sun.net.httpserver.HttpServer;

import core.ErrorReporter;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import measure.SvItem;
import measurement.RawMeasurement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;

import response.HttpResponse;
import service.LocationService;
import app.provider.GnssProviderApi;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class LocationNetworkManagerTest {
    /**
     * Bound to an ephemeral loopback port so tests never clash over a fixed port.
     */
    private HttpServer server;
    private String oldHost;
    /**
     * Body and status the server sends next; volatile because the server's handler thread reads
     * them.
     */
    private volatile String reply = "";
    private volatile int status = 200;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the JDK server there is no body, which is how the empty-reply
            // case is produced.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The previous host is kept so stopServer can put it back for other tests.
        oldHost = AppContext.httpClient.host;
        AppContext.httpClient.host = "http://127.0.0.1:" + server.getAddress().getPort();
        // Each test compares report indexes from 0, so records left by an earlier test would shift
        // them.
        ErrorReporter.getInstance(RuntimeEnvironment.getApplication()).records.clear();
    }

    @After
    public void stopServer() {
        AppContext.httpClient.host = oldHost;
        server.stop(0);
        // collectorsRegisterEncodeAndReportSignals installs a service here; clearing it keeps it
        // out of later tests.
        AppContext.services.gnssService = null;
    }

    /**
     * Stores the reply first, then sends a request. Its response holds whatever the local server
     * returned, because the request goes to the redirected host.
     */
    private HttpResponse exchange(String body) {
        reply = body;
        SdkRequest request = new SdkRequest();
        request.url = "http://h.invalid/v1/x";
        return LocationNetworkManager.getInstance(RuntimeEnvironment.getApplication()).request(request);
    }

    private static List<String> reports() {
        return ErrorReporter.getInstance(RuntimeEnvironment.getApplication()).records;
    }

    @Test
    public void requestReturnsTheServersBodyWithoutReports() {
        HttpResponse response = exchange("{\"status\":\"1\"}");
        assertEquals(200, response.statusCode);
        assertEquals("{\"status\":\"1\"}", new String((byte[]) response.body, StandardCharsets.UTF_8));
        assertNull(response.error);
        assertTrue(reports().isEmpty());
    }

    @Test
    public void refusedKeyEmptyBodyHtmlAndHttpErrorAreReported() {
        HttpResponse refused = exchange("{\"status\":\"0\",\"info\":\"INVALID_USER_KEY\",\"infocode\":\"10001\"}");
        assertEquals(200, refused.statusCode);
        assertEquals(1, reports().size());
        // A refusal with INVALID_USER_KEY is reported as code 7 with an "auth fail" cause and ends
        // in "#0701".
        assertTrue(reports().get(0), reports().get(0).startsWith("7#open_error_cause#auth fail:INVALID_USER_KEY"));
        assertTrue(reports().get(0).endsWith("#0701"));

        // A refusal with any other info is reported under code 8.
        exchange("{\"status\":\"0\",\"info\":\"OTHER\",\"infocode\":\"1\"}");
        assertTrue(reports().get(1), reports().get(1).startsWith("8#"));

        // An empty reply still comes back as a zero-length byte array and is reported as 4 ending
        // "#0403".
        HttpResponse empty = exchange("");
        assertEquals(0, ((byte[]) empty.body).length);
        assertTrue(reports().get(2), reports().get(2).startsWith("4#") && reports().get(2).endsWith("#0403"));

        // An HTML page instead of JSON is reported as 5 ending "#0502".
        exchange("<html><body>x</body></html>");
        assertTrue(reports().get(3), reports().get(3).startsWith("5#") && reports().get(3).endsWith("#0502"));

        // A 500 status keeps its code in the response, sets error and adds one more code-4 report.
        status = 500;
        HttpResponse failed = exchange("oops");
        assertEquals(500, failed.statusCode);
        assertNotNull(failed.error);
        assertTrue(reports().get(4).startsWith("4#"));

        // A signed request whose URL cannot be read is sent without headers and fails as such
        SdkRequest unreadable = new SdkRequest();
        // "%zz" is not a valid percent escape, so decoding this URL's query fails.
        unreadable.url = "http://h.invalid/model/get?q=%zz";
        HttpResponse unsent = LocationNetworkManager.getInstance(RuntimeEnvironment.getApplication()).request(unreadable);
        assertNotNull(unsent.error);
    }

    @Test
    public void networkTypeChangesReachLiveListenersOnce() {
        // The async instance is used because its listener list is a CopyOnWriteArrayList that the
        // test can fill directly.
        LocationNetworkManager manager = LocationNetworkManager.getAsyncInstance(RuntimeEnvironment.getApplication());
        List<Integer> seen = new ArrayList<>();
        ListenerRecord.Listener listener = seen::add;
        CopyOnWriteArrayList records = (CopyOnWriteArrayList) manager.listeners;
        // Runnable::run delivers each change on the calling thread, so the assertions need no
        // looper idling.
        records.add(new ListenerRecord(listener, Runnable::run, manager));
        // A record with no listener; the change must drop it instead of delivering to it.
        records.add(new ListenerRecord(null, Runnable::run, manager));

        // Display info with network type 13 and override 3 sets the refresh interval to 10.
        new DisplayInfoCallback(manager).onDisplayInfoChanged((TelephonyDisplayInfo) ShadowTelephonyManager.createTelephonyDisplayInfo(13, 3));
        assertEquals(10, manager.getRefreshInterval());
        manager.onNetworkTypeChanged(10);
        new DisplayInfoCallback(manager).onDisplayInfoChanged((TelephonyDisplayInfo) ShadowTelephonyManager.createTelephonyDisplayInfo(13, 0));
        // 10 appears only once although the interval was already 10 before the direct call with
        // 10; the override-0 display change then delivers 5.
        assertEquals(List.of(10, 5), seen);
        // The record whose listener is gone was dropped.
        assertEquals(1, records.size());
    }

    @Test
    public void collectorsRegisterEncodeAndReportSignals() {
        LocationNetworkManager manager = new LocationNetworkManager();
        GnssSatelliteCollector satellites = new GnssSatelliteCollector(manager);
        GnssClockCollector clock = new GnssClockCollector(manager);
        // The satellite collector goes in lock and the clock collector in listeners; start and
        // stop then register and unregister through the proxied provider in that order.
        manager.lock = satellites;
        manager.listeners = clock;
        // A worker on the main looper whose handler accepts every message.
        manager.worker = new DispatchHolder(new CallContext(Looper.getMainLooper()), msg -> true);
        List<String> calls = new ArrayList<>();
        // The proxy does nothing but log each provider method name it is asked to call.
        GnssProviderApi provider = (GnssProviderApi) Proxy.newProxyInstance(GnssProviderApi.class.getClassLoader(),
                new Class[]{GnssProviderApi.class}, (proxy, method, args) -> calls.add(method.getName()));
        AppContext.services.gnssService = new LocationService(provider);
        manager.start();
        assertEquals(List.of("registerSatelliteStatus", "registerMeasurements"), calls);
        manager.stop();
        assertEquals(List.of("registerSatelliteStatus", "registerMeasurements", "unregisterSatelliteStatus", "unregisterMeasurements"), calls);

        SvItem sv = new SvItem();
        sv.svid = 7;
        sv.usedInFix = true;
        sv.cn0 = 30f;
        satellites.onSatelliteChanged(1, 0f, List.of(sv));
        RawMeasurement measurement = new RawMeasurement();
        measurement.svid = 7;
        clock.onClockMeasurement(List.of(measurement), new AmapGnssClock());
        int satelliteReports = 0;
        int clockReports = 0;
        // Each report's log message starts with its metric id and a colon ("100712:" is seven
        // characters). A length above 10 means a payload of at least four characters followed.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Metrics")) {
            satelliteReports += item.msg.startsWith("100712:") && item.msg.length() > 10 ? 1 : 0;
            clockReports += item.msg.startsWith("100713:") && item.msg.length() > 10 ? 1 : 0;
        }
        assertEquals(1, satelliteReports);
        assertEquals(1, clockReports);
    }

    @Test
    public void encodersMarkEmptyAndMissingInputs() {
        GnssMessageBuilder builder = new GnssMessageBuilder();
        SvItem sv = new SvItem();
        // A null entry beside a real satellite still yields a positive offset.
        assertTrue(LocationNetworkManager.encodeSvList(builder, java.util.Arrays.asList(null, sv)) > 0);
        // -1 marks an empty or missing input for every encoder, including a measurement list
        // holding only null.
        assertEquals(-1, LocationNetworkManager.encodeSvList(builder, Collections.emptyList()));
        assertEquals(-1, LocationNetworkManager.encodeSvList(builder, null));
        assertEquals(-1, LocationNetworkManager.encodeClock(builder, null));
        assertTrue(LocationNetworkManager.encodeClock(builder, new AmapGnssClock()) > 0);
        assertEquals(-1, LocationNetworkManager.encodeGnssMeasures(builder, Collections.singletonList(null)));
    }

    @Test
    public void deviceSatellitesReachEveryReader() {
        // A satellite as GnssStatusCallback builds it from the platform's status.
        android.location.GnssStatus status = new android.location.GnssStatus.Builder()
                .addSatellite(5, 12, 33f, 40f, 120f, false, false, true, false, 0f, false, 0f).build();
        // Wraps index 0 of the status, so the satellite added above becomes the sample.
        rawgnss.RawSatellite raw = new rawgnss.RawSatellite(status, 0);
        assertTrue(LocationNetworkManager.encodeSvList(new GnssMessageBuilder(), List.of(raw)) > 0);
        satellite.SatelliteSample sample = raw;
        assertEquals(33f, sample.cn0, 0f);
        // The eighth builder argument, the used-in-fix flag, is true and shows up as usable, while
        // the constellation argument 5 becomes type.
        assertTrue(sample.usable);
        assertEquals(5, sample.type);
    }
}
