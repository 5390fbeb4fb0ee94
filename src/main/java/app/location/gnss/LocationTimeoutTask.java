/*
 * Runs on the controller's handler. The mode-0 task is re-armed 20 s after each ranked fix. The
 * report task runs every 5 s while controller.running is set. In each window it records one metric
 * for highestType and counts gps-enabled windows without a gps fix. It then starts or stops loss
 * monitoring, resets highestType to -1 and posts itself again.
 */
package app.location.gnss;

import metrics.Metrics;
import app.scan.LazyGnssProvider;

/**
 * Mode 0 sends a single "loc-timeout" status to recorderListener. Any other mode is the repeating
 * 5 s provider report.
 */
public final class LocationTimeoutTask implements Runnable {
    public final LocationController controller;
    public final int mode;

    public LocationTimeoutTask(LocationController controller, int mode) {
        this.mode = mode;
        this.controller = controller;
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                if (controller.running) {
                    int code;
                    // An indoor fix sets highestType to Integer.MAX_VALUE, and that case records
                    // 100111 ahead of any rank.
                    if (controller.highestType != Integer.MAX_VALUE) {
                        // Ranks map to codes: gps 5 gives 100104, network ranks 4, 1, 2, 3 and 0
                        // give 100105 to 100108 and 100112, and -1 (no ranked fix) gives 100109;
                        // for example a window with one gps fix records 100104.
                        switch (controller.highestType) {
                            case 5:
                                code = 100104;
                                Metrics.record(code);
                                break;
                            case 4:
                                code = 100105;
                                Metrics.record(code);
                                break;
                            case 1:
                                code = 100106;
                                Metrics.record(code);
                                break;
                            case 2:
                                code = 100107;
                                Metrics.record(code);
                                break;
                            case 3:
                                code = 100108;
                                Metrics.record(code);
                                break;
                            case -1:
                                code = 100109;
                                Metrics.record(code);
                                break;
                            case 0:
                                code = 100112;
                                Metrics.record(code);
                                break;
                            default:
                                break;
                        }
                    } else {
                        code = 100111;
                        Metrics.record(code);
                    }

                    // Counted when GPS is enabled but no gps fix arrived in the window.
                    if (LazyGnssProvider.INSTANCE.isGpsEnabled()) {
                        // An indoor window also counts here, because Integer.MAX_VALUE is not 5.
                        if (controller.highestType != 5) {
                            Metrics.record(100214);
                        }
                    }

                    // GNSS is lost while the provider is on and the window had no gps fix.
                    if (LazyGnssProvider.INSTANCE.isGpsEnabled() && controller.highestType != 5) {
                        controller.lossMonitor.startGpsLoss(controller.handler);
                    } else {
                        controller.lossMonitor.stopGpsLoss();
                    }
                    // Each window starts empty, so a rank from one window does not carry into the
                    // next.
                    controller.highestType = -1;
                    // Re-posted only while running, so clearing running ends the loop after this
                    // run.
                    controller.handler.postDelayedIfAlive(this, 5000L);
                }
                break;
            case 0:
                // Throwables from the listener are swallowed, so the handler thread keeps running.
                try {
                    controller.recorderListener.onStatusChanged("loc-timeout", 0);
                } catch (Throwable ignore) {
                }
                break;
        }
    }
}
