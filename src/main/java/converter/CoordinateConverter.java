package converter;

import com.amap.location.support.bean.gnss.AmapGnssClock;
import com.autonavi.jni.location.security.NativeCore;

import java.util.List;

/**
 * The GNSS model and measurement converter. Calls into the native model are made under
 * {@link #lock}.
 */
public final class CoordinateConverter {
    public static final Object lock = new Object();

    // Loads the indoor/outdoor model file with its settings; 1 when the model is ready.
    public int initModel(String path, double[] params) {
        synchronized (lock) {
            return NativeCore.initIodModel(path, params);
        }
    }

    // Scene and confidence from a satellite list into result[0] and result[1].
    public void convertSatellites(List satellites, long time, int[] result) {
        synchronized (lock) {
            NativeCore.iodFromSatellites(satellites, time, result);
        }
    }

    // Scene and confidence from raw measurements at the given position.
    public void convertClock(List measurements, AmapGnssClock clock, long time, double lat, double lon,
                             double alt, int[] result) {
        synchronized (lock) {
            NativeCore.iodFromMeasurements(measurements, clock, time, lat, lon, alt, result);
        }
    }

    // Hands a GPS fix (time, elapsed realtime, position, speed, bearing, accuracy) to the model.
    public void feedGpsLocation(long time, long elapsed, double lat, double lon, double alt, float speed,
                                float bearing, float accuracy) {
        synchronized (lock) {
            NativeCore.iodFeedLocation(time, elapsed, lat, lon, alt, speed, bearing, accuracy);
        }
    }
}
