package app.location.gnss;

import app.gnss.recorder.GnssRecorder;
import app.config.RemoteConfig;
import app.guard.GuarderManager;

import camerax.utils.CameraUtils;

/**
 * Applies a location mode on the controller's handler thread and then stores it on the controller.
 * It is posted by LocationController.setLocationType, which has already checked that type is in
 * [0, 7] and is not 4.
 */
public final class LocationModeTask implements Runnable {
    public final LocationController manager;
    public final int type;
    public final float distance;
    public final long interval;

    public LocationModeTask(LocationController manager, int type, long interval, float distance) {
        this.manager = manager;
        this.type = type;
        this.interval = interval;
        this.distance = distance;
    }

    @Override
    public final void run() {
        // Nothing to do when all three values match the stored mode. The float distance is
        // compared exactly.
        if (type == manager.type && interval == manager.interval && distance == manager.distance) {
            return;
        }
        if (type == 0) {
            // Clearing running ends the periodic timeout report, because LocationTimeoutTask only
            // reposts itself while running is true.
            manager.running = false;
            manager.lossMonitor.stopGpsLoss();
            if (null != manager.recorder) {
                manager.recorder.stop();
            }
        } else {
            manager.running = true;
            // -1 means no fix has been seen yet in the new 5 s reporting window.
            manager.highestType = -1;
            manager.handler.removeCallbacksIfAlive(manager.timeoutTask);
            // Restarts the 5 s timeout report, so two quick mode changes do not queue two reports.
            manager.handler.postDelayedIfAlive(manager.timeoutTask, 5000L);

            GnssRecorder recorder = manager.recorder;
            if (null != recorder) {
                int start = type;
                long interval = LocationModeTask.this.interval;

                synchronized (recorder) {
                    // The interval is clamped to at least 1000 ms. For example, 200 becomes 1000
                    // and 3000 stays 3000.
                    long begin = Math.max(1000L, interval);
                    CameraUtils.logDebug("oriloc", "start:" + start + ",s:" + (recorder.satellitePart != null && recorder.satellitePart.active) + ",g:"
                            + recorder.fixPart.state + ",n:" + recorder.nmeaPart.state + ",i:" + begin);
                    // When the clamped interval differs from the recorder's interval, the whole
                    // recorder is stopped first. The enabled parts below are then started again
                    // with the new interval.
                    if (recorder.interval != begin) {
                        CameraUtils.logDebug("oriloc", "stop as interval changed:" + begin + " last:" + recorder.interval);
                        recorder.stop();
                    }
                    recorder.interval = begin;

                    // type is a bit mask: 4 = satellite part, 1 = fix part, 2 = NMEA part
                    if (null != recorder.satellitePart) {
                        if ((start & 4) == 4) {
                            recorder.satellitePart.interval = begin;
                            recorder.satellitePart.start();
                        } else {
                            recorder.satellitePart.stop();
                        }
                    }

                    boolean ene = (start & 1) == 1;
                    if (ene) {
                        recorder.fixPart.interval = recorder.interval;
                        recorder.fixPart.start();

                        // The guarder starts only when both the recorder flag and the remote
                        // switch are on. The remote switch defaults to true.
                        if (recorder.guarderEnabled && RemoteConfig.instance.getBoolean("enablelocguarder", true)) {
                            GuarderManager.getInstance().start(recorder.guarderCallback);
                        }
                    } else {
                        recorder.fixPart.stop();
                        // The guarder is stopped whenever the fix-part bit is off.
                        GuarderManager.getInstance().stop();
                    }

                    if ((start & 2) == 2) {
                        recorder.nmeaPart.interval = recorder.interval;
                        recorder.nmeaPart.start();
                    } else {
                        recorder.nmeaPart.stop();
                    }
                }
            }
        }

        // The new mode is stored even for type 0 and even when there is no recorder, so posting
        // the same mode again is a no-op.
        manager.type = type;
        manager.interval = interval;
        manager.distance = distance;
    }
}
