/*
 * Caches the latest satellite list from GNSS callbacks and summarizes it on demand.
 * onSatelliteChanged stores the list with its wall-clock time. buildStats counts it only if that
 * update is under 5 s old and returns five ints: a used flag (0 stale, -1 fresh with none used, 1
 * some used), non-null satellites, those with SNR above 0, those above 20, and those used in the
 * fix.
 */
package app.gnss.location;

import gnss.GnssSatelliteListener;
import camerax.utils.CameraUtils;
import rawgnss.RawSatellite;
import satellite.SatelliteInfo;

import java.util.Iterator;
import java.util.List;

public final class SatelliteStats implements GnssSatelliteListener {
    public List satellites;
    public long lastUpdateTime;

    public final int[] buildStats() {
        int[] stats = new int[5];
        List sats = satellites;
        long now = System.currentTimeMillis();
        // Stale or missing data returns all zeros, which GnssReportTask reads as "no data".
        if (now - lastUpdateTime < 5000L && sats != null) {
            try {
                stats[0] = -1;
                Iterator it = sats.iterator();

                while (it.hasNext()) {
                    // Null entries are skipped and not counted in the total.
                    SatelliteInfo satellite = (RawSatellite) it.next();
                    if (satellite == null) {
                        continue;
                    }

                    stats[1]++;
                    float snr = satellite.snr;
                    if (snr > 0.0F) {
                        stats[2]++;
                        // A satellite above 20 is counted in both stats[2] and stats[3].
                        if (snr > 20.0F) {
                            stats[3]++;
                        }
                    }

                    if (satellite.usedInFix) {
                        stats[0] = 1;
                        stats[4]++;
                    }
                }
            } catch (Exception e) {
                // An exception during iteration is logged and the counts gathered so far are
                // returned.
                CameraUtils.logThrowable("gnssloss", e);
            }
        }

        return stats;
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onFirstFix(int ttffMillis) {
    }

    @Override
    public final void onSatelliteChanged(int count, float meanUsedCn0, List satellites) {
        long now = System.currentTimeMillis();
        this.lastUpdateTime = now;
        this.satellites = satellites;
    }

    @Override
    public final void onStopped() {
    }
}
