package app.record;

/**
 * A collected fix on its way to the writer: first the fix, then its encoded line.
 */
public final class CollectedRecord {
    public Object data;

    public CollectedRecord(Object data) {
        this.data = data;
    }
}
