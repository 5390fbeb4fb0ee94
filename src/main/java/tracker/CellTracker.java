package tracker;

import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The core's cell state ("Cgi"): the last serving-cell location and cell list that the phone-state
 * callbacks hand in while the tracker is enabled or active.
 */
public final class CellTracker {
    public final TelephonyManager telephonyManager;
    public volatile boolean enabled;
    public volatile boolean active;
    /** set when a cell-info callback has started an update */
    public volatile boolean pending;
    public long lastUpdateTime;
    public String lastError;
    public SignalStrength signalStrength;
    public CellLocation location;
    public List cells = new ArrayList();
    /** elapsed-realtime ms of the last cell list */
    public long cellTime;
    public boolean outOfService;

    public CellTracker(TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    /** The serving cell as the telephony service reports it; needs the location permission. */
    public CellLocation buildLocation() {
        return telephonyManager.getCellLocation();
    }

    public void onLocation(CellLocation location) {
        if (location != null) {
            this.location = location;
        }
    }

    public void onCellInfo(List cellInfo) {
        if (cellInfo != null) {
            cells = cellInfo;
            cellTime = SystemClock.elapsedRealtime();
        }
        pending = false;
    }

    public List collectCellInfo() {
        return telephonyManager.getAllCellInfo();
    }

    public void setOutOfService(boolean outOfService) {
        this.outOfService = outOfService;
    }

    /** Without service the stored cells are stale: they are dropped. */
    public void onOutOfService() {
        setOutOfService(true);
        location = null;
        cells = new ArrayList();
    }
}
