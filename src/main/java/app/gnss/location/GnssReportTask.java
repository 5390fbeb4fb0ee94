/*
 * Builds one GNSS-loss report while GpsLossMonitor is active, sends it and reschedules itself.
 * run() writes a '#'-separated "v3" record: GPS status, the loss start time with a running counter
 * and, when the status is not negative, system and cell state, a satellite summary, raw counts
 * from SatelliteStats, time in seconds, network readiness and battery. In scenes 5, 6, 7 and 11 it
 * may also reset GNSS after a tunnel exit or after repeated reports, if remote config flags allow
 * it. The record goes to Metrics under 110133, and the task reposts itself every 60 s while
 * lossActive stays true.
 */
package app.gnss.location;

import android.content.Context;
import android.os.BatteryManager;

import app.core.AppContext;
import cell.LocationSnapshot;
import location.command.CommandDispatcher;
import app.config.RemoteConfig;
import app.core.DispatchHolder;
import service.LocationService;
import camerax.utils.CameraUtils;
import metrics.Metrics;
import snapshot.SnapshotHolder;
import app.scan.LazySystemStateProvider;
import config.ConfigStore;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

public final class GnssReportTask implements Runnable {
    public final GpsLossMonitor monitor;
    /**
     * Wall-clock ms of the last reset this task made. The counter-based reset waits until more
     * than 300000 ms (five minutes) have passed since it.
     */
    public long lastResetTime;
    /**
     * Only the value 2 selects the tunnel-exit reset. run() sets it to -1 after each detailed
     * report.
     */
    public byte tunnelState;

    public GnssReportTask(GpsLossMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        long now = System.currentTimeMillis();
        int gpsStatus = GpsLossMonitor.getGpsStatus();
        StringBuffer sb = new StringBuffer();
        sb.append("v3#");
        sb.append(gpsStatus);
        sb.append("#");
        sb.append(monitor.lossStartTime);
        sb.append("_");
        GpsLossMonitor lossMonitor = monitor;
        // Post-increment: the record shows the count before this run. startGpsLoss zeroes it, so
        // the first report shows 0 and leaves it at 1.
        sb.append(lossMonitor.resetCount++);
        sb.append("#");
        // The negative codes -1, -2 and -3 skip the detail section, the reset logic and the
        // tunnelState clear, so only the prefix is sent.
        if (gpsStatus >= 0) {
            int[] stats = monitor.satelliteStats.buildStats();
            // Summary code: 0 no fresh data, 1 a satellite used in the fix, 2 fresh but empty
            // list, 3 none with SNR above 0, 4 fewer than three above 20, 5 three or more.
            // Example: stats {-1,8,6,2,0} gives 4.
            int state = 0;
            if (stats[0] == 0) {
                state = 0;
            } else if (stats[0] == 1) {
                state = 1;
            } else if (stats[1] == 0) {
                state = 2;
            } else if (stats[2] != 0) {
                if (stats[3] < 3) {
                    state = 4;
                } else {
                    state = 5;
                }
            } else {
                state = 3;
            }

            LazySystemStateProvider systemState = LazySystemStateProvider.INSTANCE;
            sb.append(systemState.getUnknownType());
            sb.append(",");
            int scene = CommandDispatcher.scene;
            sb.append(scene);
            sb.append(",");
            sb.append(CommandDispatcher.foreground ? 1 : 0);
            sb.append(",");
            sb.append(systemState.isScreenInteractive() ? 1 : 0);
            sb.append(",");
            sb.append(systemState.isLocationEnabled() ? 1 : 0);
            sb.append(",");
            LocationSnapshot cell = SnapshotHolder.getInstance().snapshot;
            // Written as mcc-mnc-lac-cellId-signal, or "0" when there is no snapshot.
            sb.append(cell != null ? cell.mcc + "-" + cell.mnc + "-" + cell.lac + "-" + cell.cellId + "-" + cell.signal : "0");
            sb.append(",");
            sb.append(state);
            sb.append(",");
            sb.append(CommandDispatcher.ioState);
            sb.append(",");
            sb.append(CommandDispatcher.ioParam);
            sb.append("#");
            // Built again instead of reusing stats. The five values are written in order: used
            // flag, total, SNR above 0, SNR above 20, used in fix.
            int[] stats2 = monitor.satelliteStats.buildStats();
            StringBuilder sb2 = new StringBuilder();
            for (int i = 0; i < 5; i++) {
                sb2.append(stats2[i]);
                if (i < 4) {
                    sb2.append(",");
                }
            }

            sb.append(sb2.toString());
            sb.append("#-1#");
            CopyOnWriteArraySet listeners = CommandDispatcher.listeners;
            // Whole seconds since the epoch.
            sb.append(now / 1000L);
            sb.append("#");
            int networkTrace = SnapshotHolder.getInstance().readiness.isReady() ? 1 : 0;
            sb.append(networkTrace);
            sb.append("#");
            // Stays -1 if the service lookup or the property read throws. The property read is
            // BatteryManager.BATTERY_PROPERTY_CAPACITY, the remaining charge in percent.
            int battery = -1;
            try {
                battery = ((BatteryManager) AppContext.context.getSystemService(Context.BATTERY_SERVICE))
                        .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            } catch (Throwable e) {
            }
            sb.append(battery);
            sb.append("#-1#-1#");
            listeners = CommandDispatcher.listeners;

            try {
                JSONObject json = new JSONObject();
                json.put("matchTunnel", false); //fixed tunnel tag
                json.put("networktrace", networkTrace != 0);
                json.put("satelliteinfo", state);
                json.put("foreground", CommandDispatcher.foreground);
                LazySystemStateProvider current = LazySystemStateProvider.INSTANCE;
                json.put("locationOn", current.isLocationEnabled());
                json.put("permissionOn", current.hasLocationPermission());
            } catch (Exception e) {

            }

            sb.append("-1#");
            // only reset GNSS in these scenes
            if (scene == 5 || scene == 6
                || scene == 7 || scene == 11) {
                try {
                    // The tunnel path takes priority. With resetCount already incremented, the
                    // first report sees 1, so the counter path can first fire on the second
                    // report. Because lastResetTime starts at 0, the five-minute gap is already
                    // met then.
                    boolean leftTunnel = tunnelState == 2;
                    if (leftTunnel) {
                        RemoteConfig cr = RemoteConfig.instance;

                        // Each path needs its own enable flag: engnssresetup for the tunnel,
                        // engnssresetcn for the counter. If engnssresetall is 1, 0 is written to
                        // gnssreset_all instead of calling resetGps.
                        if (cr.getInt("engnssresetup", 0) == 1) {
                            if (cr.getInt("engnssresetall", 0) ==
                                1) {
                                ConfigStore.store.putLong("gnssreset_all", 0L);
                            } else {
                                ((LocationService) AppContext.services.getGnssService()).resetGps();
                            }
                            // Updated only when a reset path actually ran, which starts the
                            // five-minute gap again.
                            lastResetTime = now;
                            CameraUtils.logDebug("gnssloss",
                                "reset gps as come out from tunnel");
                        }
                    } else if (lossMonitor.resetCount > 1 && now - lastResetTime > 300000L) {
                        RemoteConfig cr = RemoteConfig.instance;
                        if (cr.getInt("engnssresetcn", 0) == 1) {
                            if (cr.getInt("engnssresetall", 0) == 1) {
                                ConfigStore.store.putLong("gnssreset_all", 0L);
                            } else {
                                ((LocationService) AppContext.services.getGnssService()).resetGps();
                            }
                            lastResetTime = now;
                            CameraUtils.logDebug(
                                "gnssloss", "reset gps as iod 2");
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Cleared after each check, so one tunnel exit leads to at most one reset.
            tunnelState = -1;
        }

        // Sent for every status, including the negative ones.
        Metrics.report(sb.toString().getBytes(), 110133);
        DispatchHolder timer = lossMonitor.timer;
        // Reposts only while the monitor is active. stopGpsLoss clears lossActive, which ends the
        // chain after any run already in progress.
        if (timer != null && lossMonitor.lossActive) {
            timer.postDelayedIfAlive(lossMonitor.reportTask, 60000);
        }
    }
}
