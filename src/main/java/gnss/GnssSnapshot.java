package gnss;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * The GNSS state a report describes: the status values, the last fix and the satellite counts.
 */
public final class GnssSnapshot {
    public int[] values = new int[0];
    public AmapLocation location;
    public int satelliteCount;
    public int usedCount;
    public int visibleCount;
    public int status;
}
