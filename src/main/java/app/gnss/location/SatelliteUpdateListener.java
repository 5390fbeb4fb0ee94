/*
 * Runs the IOD check from satellite status updates, using a shared IodDiscernListener for
 * throttling and scene state. When at least extraDelay minus 200 ms of elapsed realtime have
 * passed since lastFixTime, it converts the list into two IOD values, passes them to setIodState
 * and stamps lastFixTime. Scene 0 or 1 then calls isModelReady with the current time; other scenes
 * release the model request.
 */
package app.gnss.location;

import android.os.SystemClock;

import app.core.AppContext;
import gnss.GnssSatelliteListener;
import service.LocationService;

import java.util.List;

public final class SatelliteUpdateListener implements GnssSatelliteListener {
    public final IodDiscernListener discern;

    public SatelliteUpdateListener(IodDiscernListener discern) {
        this.discern = discern;
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onFirstFix(int ttffMillis) {
    }

    @Override
    public final void onSatelliteChanged(int count, float meanUsedCn0, List satellites) {
        if (satellites != null) {
            long now = SystemClock.elapsedRealtime();
            IodDiscernListener discern = this.discern;
            // With extraDelay at 1000, updates closer than 800 ms to the last check are ignored.
            if (now - discern.lastFixTime >= discern.extraDelay - 200) {
                // Both slots start at -1 and reach setIodState as the converter leaves them.
                int[] iodResult = new int[]{-1, -1};
                AppContext.converter.convertSatellites(satellites, now, iodResult);
                this.discern.setIodState(iodResult[0], iodResult[1], now, false);
                IodDiscernListener iod = this.discern;
                // GnssMeasurementListener also reads this and passes it to isModelReady.
                iod.lastFixTime = now;
                int scene = iod.lastScene;
                if (scene != 1 && scene != 0) {
                    iod.releaseModelRequest();
                } else {
                    iod.isModelReady(now);
                }

                iod = this.discern;
                // The first processed update registers measurementListener, then the flag is
                // cleared.
                if (iod.measurementListenerRegistered) {
                    ((LocationService) AppContext.services.getGnssService()).registerGnssListener(iod.measurementListener);
                    iod.measurementListenerRegistered = false;
                }
            }
        }
    }

    @Override
    public final void onStopped() {
    }
}
