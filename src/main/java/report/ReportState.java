package report;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the GNSS status report adds: the last fix and cells with their times, the tag and the
 * measurement events.
 */
public final class ReportState {
    public AmapLocation location;
    public long locationTime;
    public long locationElapsed;
    public String tag;
    public List cellList;
    public long cellTime;
    public long cellElapsed;
    public CopyOnWriteArrayList events = new CopyOnWriteArrayList();
}
