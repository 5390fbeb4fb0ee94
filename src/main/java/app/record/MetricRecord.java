package app.record;

/**
 * One metric record waiting to be stored: its bytes and its type (0 is the default type).
 */
public final class MetricRecord {
    public byte[] data;
    public int type;
}
