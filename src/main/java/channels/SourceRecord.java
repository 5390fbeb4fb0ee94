package channels;

/**
 * A record with its two key parts.
 */
public final class SourceRecord {
    public Object primary;
    public Object secondary;
}
