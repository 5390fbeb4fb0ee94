package J4;

/**
 * One cell of a mini offline scan: i set for the serving cell, d the signal in dBm (99 when
 * unknown), g the scan time in wall clock ms.
 */
public final class a_2 {
    public int mcc;
    public int mnc;
    public int lac;
    public long cid;
    public boolean i;
    public int d;
    public long g;

    /** A cell with a usable identity. */
    public boolean h() {
        return mcc > 0 && lac >= 0 && cid > 0;
    }

    /** The cell's key, "mcc:mnc:lac:cid". */
    public String e() {
        return mcc + ":" + mnc + ":" + lac + ":" + cid;
    }
}
