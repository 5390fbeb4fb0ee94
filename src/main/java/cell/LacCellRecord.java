package cell;

/**
 * A CDMA cell: system, network and base station ids instead of area code and cell id.
 */
public final class LacCellRecord extends CellInfo {
    public int systemId = Integer.MAX_VALUE;
    public int networkId = Integer.MAX_VALUE;
    public int stationId = Integer.MAX_VALUE;

    public LacCellRecord() {
        super((byte) 2);
    }

    @Override
    public boolean hasNetworkIds() {
        // The platform reports Integer.MAX_VALUE for an id it does not know.
        return systemId >= 0 && systemId != Integer.MAX_VALUE && networkId >= 0 && networkId != Integer.MAX_VALUE
                && stationId >= 0 && stationId != Integer.MAX_VALUE;
    }

    @Override
    public String toString() {
        return super.toString() + "," + systemId + "," + networkId + "," + stationId;
    }
}
