package app.provider;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;

/**
 * Receives the raw GNSS measurements with their clock, and the measurement status.
 */
public interface GnssClockListener {
    void onClockMeasurement(List measurements, AmapGnssClock clock);

    void onStatusChanged(int status);
}
