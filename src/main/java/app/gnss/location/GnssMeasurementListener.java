/*
 * Runs the IOD check from raw GNSS clock measurements, using a shared IodDiscernListener for
 * throttling, location and scene state. A clock callback with a non-null list proceeds only when
 * enough time has passed since that listener's lastCheckTime and it holds a current location. It
 * then has AppContext.converter fill a two-slot result from the measurements and that location,
 * passes both slots to setIodState and stamps lastCheckTime. Scene 0 or 1 then leads to
 * isModelReady; any other scene releases the model request.
 */
package app.gnss.location;

import android.os.SystemClock;

import app.core.AppContext;
import converter.CoordinateConverter;
import gnss.GnssClockListener;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.amap.location.support.bean.location.AmapLocation;

import java.util.List;

public final class GnssMeasurementListener implements GnssClockListener {
    public final IodDiscernListener discern;

    public GnssMeasurementListener(IodDiscernListener discern) {
        this.discern = discern;
    }

    @Override
    public final void onStatusChanged(int status) {
    }

    @Override
    public final void onClockMeasurement(List measurements, AmapGnssClock clock) {
        if (measurements != null) {
            // Elapsed realtime, the same clock stored into lastCheckTime, so wall-clock changes do
            // not disturb the interval. With extraDelay at 1000, a check runs once at least 800 ms
            // have passed.
            long now = SystemClock.elapsedRealtime();
            IodDiscernListener discern = this.discern;
            // Skipped until currentLocation exists, because the converter takes its latitude, longitude and altitude
            // values.
            if (now - discern.lastCheckTime >= discern.extraDelay - 200
                && discern.currentLocation != null) {
                // Both slots start at -1 and reach setIodState as the converter leaves them.
                int[] iodResult = new int[]{-1, -1};
                CoordinateConverter converter = AppContext.converter;
                AmapLocation location = this.discern.currentLocation;
                converter.convertClock(
                    measurements,
                    clock,
                    now,
                    location.latitude,
                    location.longitude,
                    location.altitude,
                    iodResult);
                this.discern.setIodState(iodResult[0], iodResult[1], now, false);
                IodDiscernListener iod = this.discern;
                iod.lastCheckTime = now;
                int scene = iod.lastScene;
                if (scene != 1 && scene != 0) {
                    iod.releaseModelRequest();
                    return;
                }
                // Passes lastFixTime, the time of the last satellite-driven check, not this
                // measurement's time.
                iod.isModelReady(iod.lastFixTime);
            }
        }
    }
}
