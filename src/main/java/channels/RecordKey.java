package channels;

/**
 * The key of a record: two parts.
 */
public final class RecordKey {
    public final Object primary;
    public final Object secondary;

    public RecordKey(Object primary, Object secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
