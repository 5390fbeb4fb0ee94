package cell;

/**
 * A cell named by mcc, mnc, area code and cell id, of record type 1. The other types of this
 * shape extend it with their own cellType.
 */
public class CellInfoLarge extends CellRecord {
    public int mcc;
    public int mnc;
    public int lac;
    public long cellId;
    public byte level;
    public int signal;
    public int physicalId;
    public int channel;
    public int bandwidth;

    @Override
    public byte cellType() {
        return 1;
    }
}
