package locationutil;

import java.util.Comparator;

import cell.CellInfo;
import location.ExtLocation;

/**
 * Helpers of the offline lookup: the log text of a fix, which cells can be keyed, and their order.
 */
public final class LocationUtils {
    /** Newest first, so the freshest usable cell gives the key. */
    public static final Comparator<Object> CELL_ORDER = (a, b) -> Long.compare(((CellInfo) b).timestamp, ((CellInfo) a).timestamp);

    private LocationUtils() {
    }

    public static String describe(ExtLocation location) {
        return location == null ? "null" : location.toLogString();
    }

    /**
     * A CDMA cell needs its three ids; any other needs an area code and a cell id the platform
     * knows (it reports Integer.MAX_VALUE, or Long.MAX_VALUE for NR, when it does not).
     */
    public static boolean isUsableCell(CellInfo cell) {
        if (cell.hasNetworkIds()) {
            return true;
        }
        int lac = cell.getLac();
        long cid = cell.getCellId();
        return lac > 0 && lac != Integer.MAX_VALUE && cid > 0 && cid != Integer.MAX_VALUE && cid != Long.MAX_VALUE;
    }
}
