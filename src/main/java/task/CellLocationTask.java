package task;

import android.telephony.CellLocation;

import app.cell.CellListener;
import app.location.CellMonitor;
import app.location.PhoneStateAdapter;
import stats.StatsReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a serving-cell change of PhoneStateAdapter kind 0 off the callback thread: the monitor
 * re-reads the cells and reports them as a cell-info change does.
 */
public final class CellLocationTask implements Runnable {
    public final Object owner;
    public final CellLocation location;
    public final int kind;

    public CellLocationTask(Object owner, CellLocation location, int kind, boolean unused) {
        this.owner = owner;
        this.location = location;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            CellMonitor monitor = (CellMonitor) ((PhoneStateAdapter) owner).owner;
            List list = monitor.telephonyManager.getAllCellInfo();
            ArrayList cells = monitor.buildCells(list, location);
            CellListener listener = monitor.cellListener;
            if (cells.size() > 0 && listener != null) {
                listener.onCellsChanged(cells);
                StatsReporter.report();
            }
        } catch (Exception ignored) {
            // A missing permission leaves the cells as they were.
        }
    }
}
