package cell;

import scan.CellScan;

/**
 * One cell of a scan. Each kind of cell record says its type: 1 to 5, as the payload encoders
 * read them.
 */
public abstract class CellRecord {
    public boolean registered;
    /** the scan this cell came from */
    public CellScan scan;

    public abstract byte cellType();

    public boolean isRegistered() {
        return registered;
    }
}
