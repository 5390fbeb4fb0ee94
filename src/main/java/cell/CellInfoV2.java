package cell;

/**
 * A cell named by system, network and base station ids instead of a cell id and area code.
 */
public final class CellInfoV2 extends CellBase {
    public int signal;
    public int systemId;
    public int networkId;
    public int baseId;

    @Override
    public byte type() {
        return 2;
    }
}
