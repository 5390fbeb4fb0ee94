/*
 * Checks that a TaskRunner, with the inout config asking for iod, puts an IodDiscern2Listener into
 * SharedState and that the listener registers satellite-status and measurement streams on the
 * location service. A second run must unregister both streams and then register them again. The
 * GNSS provider is a dynamic proxy that records each method name, so the order of calls can be
 * asserted. The static config, the shared state and the service slot are cleared after each test.
 */
package app.gnss.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.config.RemoteConfig;
import app.core.AppContext;
import app.location.token.TaskRunner;
import app.provider.GnssProviderApi;
import app.thread.CallContext;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import measure.SvItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import service.LocationService;

@RunWith(RobolectricTestRunner.class)
public class GnssListenerHolderTest {

    @After
    public void reset() {
        // These are process-wide statics; if they were not cleared, the next test would see this
        // test's config, listener and service.
        RemoteConfig.instance.config.remove("inout");
        SharedState.getInstance().value = null;
        AppContext.services.gnssService = null;
    }

    @Test
    public void iodDiscern2ListenerKeepsBothStreamsOpenAndItsReplacementReopensThem() throws Exception {
        // The interval of 3000 from the config reappears as the listener's interval, asserted
        // below.
        RemoteConfig.instance.config.put("inout", new JSONObject().put("iod", true).put("interval", 3000));
        List<String> calls = new ArrayList<>();
        // The handler returns the Boolean from List.add, which the proxy can pass back for the
        // void and boolean methods called here.
        LocationService service = new LocationService((GnssProviderApi) Proxy.newProxyInstance(
                GnssProviderApi.class.getClassLoader(), new Class[]{GnssProviderApi.class},
                (proxy, method, args) -> calls.add(method.getName())));
        AppContext.services.gnssService = service;
        CallContext ctx = new CallContext(Looper.getMainLooper());

        new TaskRunner(ctx, 1).run();
        IodDiscern2Listener discern2 = (IodDiscern2Listener) SharedState.getInstance().value;
        assertEquals(3000, discern2.interval);
        assertNotNull(discern2.ephemerisLoader);
        assertEquals(List.of("registerSatelliteStatus", "registerMeasurements"), calls);

        // The listener's collectors are in mode 0: satellites reach them and nothing is uploaded.
        int before = ShadowLog.getLogsForTag("Metrics").size();
        service.onSatelliteChanged(1, 0f, List.of(new SvItem()));
        // Running the main-looper tasks that the satellite update posted means any upload would
        // already be logged when the count is compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, ShadowLog.getLogsForTag("Metrics").size());

        // Replacing the listener makes the old one unregister its two streams before the new one
        // registers its own.
        new TaskRunner(ctx, 1).run();
        assertEquals(List.of("registerSatelliteStatus", "registerMeasurements", "unregisterSatelliteStatus",
                "unregisterMeasurements", "registerSatelliteStatus", "registerMeasurements"), calls);
    }
}
