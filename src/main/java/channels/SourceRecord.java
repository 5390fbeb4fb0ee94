package channels;

/**
 * A record with its two key parts.
 */
public class SourceRecord {
    public Object primary;
    public Object secondary;
}
