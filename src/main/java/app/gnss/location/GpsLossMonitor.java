/*
 * Tracks one GNSS-loss period. startGpsLoss records the start time, zeroes the counter, attaches a
 * SatelliteStats cache to the GNSS service and schedules GnssReportTask on the given timer 60 s
 * later; the task then reschedules itself while lossActive is true. stopGpsLoss cancels the
 * pending task and detaches the cache. getGpsStatus gives the status code at the head of each
 * report.
 */
package app.gnss.location;

import app.core.AppContext;
import app.core.DispatchHolder;
import service.LocationService;
import camerax.utils.CameraUtils;
import app.util2.PlatformUtils;
import state.GnssState;
import app.scan.LazySystemStateProvider;

public final class GpsLossMonitor {
    public long lossStartTime;
    public boolean lossActive;
    /**
     * Incremented by every report and zeroed on start; the counter-based reset reads it.
     */
    public int resetCount;
    public DispatchHolder timer;
    public GnssReportTask reportTask;
    public SatelliteStats satelliteStats;

    /**
     * The counterpart of stopGpsLoss: registers the satellite cache and sends the report every
     * 60 s on the timer until stopped. Does nothing while already active.
     */
    public final void startGpsLoss(DispatchHolder timer) {
        if (lossActive) {
            return;
        }
        // Replaced on each start; stopGpsLoss uses it to cancel the pending report.
        this.timer = timer;
        if (reportTask == null) {
            reportTask = new GnssReportTask(this);
        }
        // Task and cache are created once and reused by later loss periods.
        if (satelliteStats == null) {
            satelliteStats = new SatelliteStats();
        }
        lossStartTime = System.currentTimeMillis();
        resetCount = 0;
        lossActive = true;
        ((LocationService) AppContext.services.getGnssService()).addSatelliteListener(satelliteStats, timer.callContext);
        timer.postDelayedIfAlive(reportTask, 60000L);
        CameraUtils.logVerbose("gnssloss", "gnss gpsloss start: " + lossStartTime);
    }

    public final void stopGpsLoss() {
        if (lossActive) {
            timer.removeCallbacksIfAlive(reportTask);
            ((LocationService) AppContext.services.getGnssService()).removeSatelliteListener(satelliteStats);
            CameraUtils.logVerbose("gnssloss", "gnss gpsloss stop: " + lossStartTime);
        }

        // Cleared even when not active, so calling stop twice is harmless.
        lossActive = false;
    }

    /**
     * Codes: -1 GnssState not ready, -2 no fine location permission, -3 GNSS disabled in the
     * service settings. Otherwise it returns 0, or 10 plus the cached platform index when that
     * index is not -1; index 2 gives 12.
     */
    public static int getGpsStatus() {
        if (!GnssState.INSTANCE.isReady()) {
            return -1;
        } else {
            if (!LazySystemStateProvider.INSTANCE.hasFineLocationPermission()) {
                return -2;
            } else if (!((LocationService) AppContext.services.getGnssService()).settings.enabled) {
                return -3;
            } else {
                if (PlatformUtils.getCachedIndex() != -1) {
                    return 10 + PlatformUtils.getCachedIndex();
                }
                return 0;
            }
        }
    }
}
