package points;

/**
 * A nearby point sent with a request: when it was seen, where (1e-7 degrees), how well, and its
 * three small range values.
 */
public final class ScanPoint {
    public long timeMs;
    public int latE7;
    public int lonE7;
    public int accuracy;
    public int typeId;
    public int offset;
    public int sub;
}
