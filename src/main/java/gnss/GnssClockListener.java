package gnss;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;

/**
 * Receives raw GNSS measurements (items are measurement.RawMeasurement) with their receiver clock,
 * and the status of the measurement stream.
 */
public interface GnssClockListener {
    void onClockMeasurement(List measurements, AmapGnssClock clock);

    void onStatusChanged(int status);
}
