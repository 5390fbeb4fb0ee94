package cell;

/**
 * A cell named by system, network and base station ids; as a record it is of type 2.
 */
public final class CellInfoCompact extends CellRecord {
    public int mcc;
    public int systemId;
    public int networkId;
    public int baseId;
    public int time;
    public int kind;
    public byte level;
    public int signal;

    @Override
    public byte cellType() {
        return 2;
    }
}
