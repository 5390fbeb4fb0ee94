package app.location;

import android.location.GnssStatus;

import java.util.ArrayList;
import java.util.List;

import rawgnss.RawSatellite;

/**
 * Hands the platform's GNSS status to the provider's current satellite request, with each
 * satellite as a RawSatellite.
 */
public final class GnssStatusCallback extends GnssStatus.Callback {
    public final SystemGnssProvider provider;

    public GnssStatusCallback(SystemGnssProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onStarted() {
        if (provider.satelliteCallback != null) {
            provider.satelliteCallback.onStarted();
        }
    }

    @Override
    public void onStopped() {
        if (provider.satelliteCallback != null) {
            provider.satelliteCallback.onStopped();
        }
    }

    @Override
    public void onFirstFix(int ttffMillis) {
        if (provider.satelliteCallback != null) {
            provider.satelliteCallback.onFirstFix(ttffMillis);
        }
    }

    /**
     * The count is the number of satellites in the report; the float is the mean CN0 of those
     * used in the fix, 0 when none is.
     */
    @Override
    public void onSatelliteStatusChanged(GnssStatus status) {
        if (provider.satelliteCallback == null) {
            return;
        }
        int count = status.getSatelliteCount();
        List<RawSatellite> satellites = new ArrayList<>(count);
        float usedCn0 = 0;
        int used = 0;
        for (int i = 0; i < count; i++) {
            RawSatellite satellite = new RawSatellite(status, i);
            satellites.add(satellite);
            if (satellite.usedInFix) {
                usedCn0 += satellite.snr;
                used++;
            }
        }
        provider.satelliteCallback.onSatelliteChanged(count, used == 0 ? 0 : usedCn0 / used, satellites);
    }
}
