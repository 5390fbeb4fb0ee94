/*
 * Applies one requested type, interval and distance on the controller's handler. A request equal
 * to the stored values does nothing. Type 0 stops running, loss monitoring and the recorder. Any
 * other type restarts the 5 s report and, under the recorder's lock, starts or stops each recorder
 * part by its bit. The controller fields are written last, so the next identical request returns
 * early.
 */
package app.location.gnss;

import app.gnss.recorder.GnssRecorder;
import app.config.RemoteConfig;
import app.guard.GuarderManager;

import camerax.utils.CameraUtils;

public final class LocationModeTask implements Runnable {
    public final LocationController controller;
    public final int type;
    public final float distance;
    public final long interval;

    public LocationModeTask(LocationController controller, int type, long interval, float distance) {
        this.controller = controller;
        this.type = type;
        this.interval = interval;
        this.distance = distance;
    }

    @Override
    public final void run() {
        if (type == controller.type && interval == controller.interval && distance == controller.distance) {
            return;
        }
        if (type == 0) {
            // With running false, the pending 5 s report stops re-posting itself.
            controller.running = false;
            controller.lossMonitor.stopGpsLoss();
            if (null != controller.recorder) {
                controller.recorder.stop();
            }
        } else {
            controller.running = true;
            // Clears the ranking so the first report covers only fixes after this change.
            controller.highestType = -1;
            // Removing before posting keeps one report loop; the report re-posts itself, so
            // repeated mode changes would otherwise stack loops.
            controller.handler.removeCallbacksIfAlive(controller.reportTask);
            controller.handler.postDelayedIfAlive(controller.reportTask, 5000L);

            GnssRecorder recorder = controller.recorder;
            if (null != recorder) {
                synchronized (recorder) {
                    // The interval has a 1000 ms floor: 500 becomes 1000, 3000 stays 3000.
                    long clampedInterval = Math.max(1000L, interval);
                    CameraUtils.logDebug("oriloc", "start:" + type + ",s:" + (recorder.satellitePart != null && recorder.satellitePart.active) + ",g:"
                            + recorder.fixPart.state + ",n:" + recorder.nmeaPart.state + ",i:" + clampedInterval);
                    // A changed interval stops every part first, so the parts below restart with
                    // the new value.
                    if (recorder.interval != clampedInterval) {
                        CameraUtils.logDebug("oriloc", "stop as interval changed:" + clampedInterval + " last:" + recorder.interval);
                        recorder.stop();
                    }
                    recorder.interval = clampedInterval;

                    // type is a bit mask: 4 = satellite part, 1 = fix part, 2 = NMEA part
                    if (null != recorder.satellitePart) {
                        // For example type 7 starts all three parts, while type 3 stops the
                        // satellite part and starts the fix and NMEA parts.
                        if ((type & 4) == 4) {
                            recorder.satellitePart.interval = clampedInterval;
                            recorder.satellitePart.start();
                        } else {
                            recorder.satellitePart.stop();
                        }
                    }

                    if ((type & 1) == 1) {
                        // recorder.interval already holds the clamped value set above.
                        recorder.fixPart.interval = recorder.interval;
                        recorder.fixPart.start();

                        // The remote flag defaults to true when absent, so recorder.guarderEnabled
                        // alone decides in that case.
                        if (recorder.guarderEnabled && RemoteConfig.instance.getBoolean("enablelocguarder", true)) {
                            GuarderManager.getInstance().start(recorder.guarderCallback);
                        }
                    } else {
                        recorder.fixPart.stop();
                        // The guarder is stopped whenever the fix-part bit is off.
                        GuarderManager.getInstance().stop();
                    }

                    if ((type & 2) == 2) {
                        recorder.nmeaPart.interval = recorder.interval;
                        recorder.nmeaPart.start();
                    } else {
                        recorder.nmeaPart.stop();
                    }
                }
            }
        }

        // Stored even when recorder is null.
        controller.type = type;
        controller.interval = interval;
        controller.distance = distance;
    }
}
