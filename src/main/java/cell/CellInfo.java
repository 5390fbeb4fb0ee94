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
    /** the request builder's readings; which ones a type fills is in its class */
    public int signal;
    public int tacVal;
    public int pciVal;
    public int earfcnVal;
    public int rsrpVal;
    public int rsrqVal;
    public int snrVal;
    public int ecVal;
    public boolean isExtended;
    /** when it was seen, elapsed realtime ms */
    public long elapsedRealtimeMs;

    public CellInfo(byte type) {
        this.type = type;
    }

    @Override
    public byte cellType() {
        return type;
    }

    public static String normalizeKey(String text) {
        return text == null ? "" : text.trim();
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
