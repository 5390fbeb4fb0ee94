/*
 * Receives asynchronous cell-info results from TelephonyManager and routes them by kind to a
 * monitor or a tracker. Each path drops callbacks that arrive within 500 ms of the owner's last
 * update. The monitor path turns the list into cells for its listener; the tracker path feeds a
 * fresh location and the cell info into the tracker.
 */
package app.location;

import android.os.SystemClock;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;

import app.core.AppContext;

import support.ApsLog;

import app.cell.CellListener;

import stats.StatsReporter;

import tracker.CellTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * One class serves two owners. Kind 0 casts owner to CellMonitor, and any other kind casts it
 * to CellTracker.
 */
public final class CellInfoListener extends TelephonyManager.CellInfoCallback {

    public final Object owner;
    public final int kind;


    public CellInfoListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }


    private void onCellInfoForMonitor(List list) {
        long now = System.currentTimeMillis();
        // Callbacks less than 500 ms apart on the wall clock are dropped; a clock set back counts
        // as apart. The stamp is taken before the work.
        if (Math.abs(now - ((CellMonitor) owner).lastUpdateTime) >= 500L) {
            AppContext.clock.getClass();
            ((CellMonitor) owner).lastUpdateTime = System.currentTimeMillis();
            CellLocation location = ((CellMonitor) owner).extractLocation(list);
            ArrayList cells = ((CellMonitor) owner).buildCells(list, location);
            // The listener and the stats report are reached only when at least one cell was built
            // and a listener is set.
            if (cells.size() > 0) {
                CellListener listener = ((CellMonitor) owner).cellListener;
                if (listener != null) {
                    listener.onCellsChanged(cells);
                    StatsReporter.report();
                }
            }
        }
    }


    private void onCellInfoForTracker(List cellInfo) {
        // A SecurityException keeps its message in lastError; any other Throwable is logged.
        try {
            // Runs only while the tracker is enabled or active, and throttles on the boot clock,
            // so wall-clock changes have no effect. The stamp is written after the work, so a
            // throw leaves it unchanged and the next callback retries.
            if (((CellTracker) owner).enabled || ((CellTracker) owner).active) {
                long now = SystemClock.elapsedRealtime();
                if (now - ((CellTracker) owner).lastUpdateTime >= 500L) {
                    ((CellTracker) owner).pending = true;
                    CellLocation location = ((CellTracker) owner).buildLocation();
                    ((CellTracker) owner).onLocation(location);
                    ((CellTracker) owner).onCellInfo(cellInfo);
                    ((CellTracker) owner).lastUpdateTime = SystemClock.elapsedRealtime();
                }
            }
        } catch (SecurityException e) {
            ((CellTracker) owner).lastError = e.getMessage();
        } catch (Throwable t) {
            ApsLog.error("Cgi", "cellInfo", t);
        }
    }


    public final void onCellInfo(List cellInfo) {
        switch (kind) {
            case 0: onCellInfoForMonitor(cellInfo);
                break;
            default: onCellInfoForTracker(cellInfo);
                break;
        }
    }
}
