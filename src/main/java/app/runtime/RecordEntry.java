package app.runtime;

/**
 * A row of the record store: the record's bytes, its type and its counted size.
 */
public final class RecordEntry {
    public final int kind;
    public long size;
    public byte[] data;
    public int type;

    public RecordEntry(int kind) {
        this.kind = kind;
    }
}
