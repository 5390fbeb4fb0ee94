package gnss;

import com.amap.location.support.bean.gnss.AmapGnssClock;

import java.util.List;

/**
 * One batch of raw measurements with its clock; consumed once it went into a report.
 */
public final class MeasurementEvent {
    public boolean consumed;
    public List measurements;
    public AmapGnssClock clock;
    // wall time and elapsed time of the batch
    public long startTime;
    public long endTime;
}
