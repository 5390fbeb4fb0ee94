package app.stats;

import metrics.Metrics;

/**
 * The GNSS request trace: each record goes to the SDK's statistics under its id.
 */
public final class GnssRequestTrace {
    private GnssRequestTrace() {
    }

    public static void report(byte[] data, int id) {
        Metrics.report(data, id);
    }
}
