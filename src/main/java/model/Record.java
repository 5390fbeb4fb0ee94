package model;

/**
 * The six fields RecordCodec copies out of a decoded sample.
 */
public final class Record {
    public String sequence;
    public String timestamp;
    public double anchor;
    public double frameId;
    public String flags;
    public int endTimestamp;
}
