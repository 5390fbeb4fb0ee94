/*
 * Drives a LocationController's GpsLossMonitor through simulated main-looper time. A location-mode
 * task starts the windows. A window ending without a GPS fix makes the monitor active, registers
 * satellite status, and schedules a Metrics report after sixty seconds and then every sixty
 * seconds. A GPS fix ends monitoring and its pending report, and a later window without GPS starts
 * it again. A mode-0 run ends it for good. The provider is a proxy that records method names.
 */
package app.gnss.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import app.core.AppContext;
import app.core.DispatchHolder;
import app.location.gnss.LocationController;
import app.location.gnss.LocationModeTask;
import app.location.gnss.LocationTimeoutTask;
import app.provider.GnssProviderApi;
import app.thread.CallContext;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import service.LocationService;

@RunWith(RobolectricTestRunner.class)
public class GpsLossMonitorTest {
    private final List<String> calls = new ArrayList<>();

    /**
     * Counts only lines with the report prefix, so other Metrics output cannot change the count.
     */
    private static int reports() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Metrics")) {
            n += item.msg.startsWith("110133:v3#") ? 1 : 0;
        }
        return n;
    }

    /**
     * idleFor moves the main looper's clock forward and runs every task due in that span, so
     * windows and reports fire without real waiting.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void windowWithoutGpsFixStartsThe60sReportUntilGpsReturns() {
        Context app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppContext.services.gnssService = new LocationService((GnssProviderApi) Proxy.newProxyInstance(
                GnssProviderApi.class.getClassLoader(), new Class[]{GnssProviderApi.class},
                (proxy, method, args) -> calls.add(method.getName())));
        LocationController controller = new LocationController();
        controller.handler = new DispatchHolder(new CallContext(Looper.getMainLooper()), msg -> true);
        controller.reportTask = new LocationTimeoutTask(controller, 1);
        // A mode-1 run starts the window cycle; the mode-0 run further down stops it.
        new LocationModeTask(controller, 1, 1000L, 0f).run();

        idle(5);
        assertTrue(controller.lossMonitor.lossActive);
        assertEquals(List.of("registerSatelliteStatus"), calls);
        idle(55);
        // Loss went active within the first 5 s; at 60 s of elapsed time no report has fired, and
        // by 65 s one has, so the first report comes sixty seconds after loss began.
        assertEquals(0, reports());
        idle(5);
        assertEquals(1, reports());
        idle(60);
        // Sixty more seconds add exactly one report, so the report repeats on a sixty-second
        // period.
        assertEquals(2, reports());

        // A gps fix in the next window ends the monitoring and its pending report.
        controller.highestType = 5;
        idle(5);
        assertFalse(controller.lossMonitor.lossActive);
        // Ending the monitoring undoes its satellite-status registration.
        assertEquals(List.of("registerSatelliteStatus", "unregisterSatelliteStatus"), calls);

        // Without gps the next window starts it again; stopping the mode ends it for good.
        idle(5);
        assertTrue(controller.lossMonitor.lossActive);
        new LocationModeTask(controller, 0, 0L, 0f).run();
        assertFalse(controller.lossMonitor.lossActive);
        // 180 s with monitoring stopped add no report, proving the periodic report was cancelled
        // and not just paused.
        idle(180);
        assertEquals(2, reports());
        // The service slot is static and is cleared so later tests do not reuse this proxy.
        AppContext.services.gnssService = null;
    }
}
