/*
 * Checks two edge cases of GNSS reporting. With the system GPS provider off, the report task logs
 * only a header line to Metrics. SatelliteStats given an empty satellite list still builds a
 * five-slot array.
 */
package app.gnss.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;

import app.core.AppContext;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GnssReportTaskTest {

    @Test
    public void gnssNotReadySendsOnlyTheHeader() {
        // Not ready: the system GPS provider is off
        AppContext.context = RuntimeEnvironment.getApplication();
        shadowOf(AppContext.context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        GpsLossMonitor monitor = new GpsLossMonitor();
        monitor.reportTask = new GnssReportTask(monitor);
        monitor.reportTask.run();
        // AppContext.context is static, so it is reset at once; the newest Metrics line is the one
        // compared.
        AppContext.context = null;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Metrics");
        assertEquals("110133:v3#-1#0_0#", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void emptySatelliteListCountsNothing() {
        SatelliteStats stats = new SatelliteStats();
        // With no satellites the result is -1 in the first slot and zero in the four counts.
        stats.onSatelliteChanged(0, 0f, List.of());
        assertArrayEquals(new int[]{-1, 0, 0, 0, 0}, stats.buildStats());
    }
}
