package measurement;

/**
 * One cell as the GNSS status report sends it.
 */
public final class CellEntry {
    public boolean registered;
    public boolean primary;
    public boolean neighbor;
    public int mcc;
    public int mnc;
    public int lac;
    public long cid;
    public int type;
    public int signal;
}
