package holder;

/**
 * The access points of one offline lookup (kind 4): entries by id, how many records were examined,
 * how many stored rows are confident, and their MACs and positions as text for the log.
 */
public final class WifiSnapshot {
    public final int kind;
    public int count;
    public int confidentCount;
    public Object entries;
    public Object macs;
    public Object positions;

    public WifiSnapshot(int kind) {
        this.kind = kind;
    }
}
