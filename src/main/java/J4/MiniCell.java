package J4;

/**
 * One cell of a mini offline scan: serving set for the serving cell, signal in dBm (99 when
 * unknown), scanTime in wall clock ms.
 */
public final class MiniCell {
    public int mcc;
    public int mnc;
    public int lac;
    public long cid;
    public boolean serving;
    public int signal;
    public long scanTime;

    /** A cell with a usable identity. */
    public boolean isValid() {
        return mcc > 0 && lac >= 0 && cid > 0;
    }

    /** The cell's key, "mcc:mnc:lac:cid". */
    public String key() {
        return mcc + ":" + mnc + ":" + lac + ":" + cid;
    }
}
