package cell;

/**
 * A scanned cell with its network codes and ids, as the offline lookup keys it.
 */
public class CellInfo extends CellRecord {
    public final byte type;
    public boolean valid;
    /** when it was seen, wall clock ms */
    public long timestamp;
    public String mcc;
    public String mnc;
    public int lac;
    public long cellId;

    public CellInfo(byte type) {
        this.type = type;
    }

    @Override
    public byte cellType() {
        return type;
    }

    public int getLac() {
        return lac;
    }

    public long getCellId() {
        return cellId;
    }

    /** Only a CDMA cell carries system, network and base station ids. */
    public boolean hasNetworkIds() {
        return false;
    }

    @Override
    public String toString() {
        return type + "," + mcc + "," + mnc + "," + lac + "," + cellId + "," + timestamp;
    }
}
