package ranges;

/**
 * Three small values sent in 16 bits: sub 0..63, offset -64..63 and typeId 0..7.
 */
public final class RangeHolder {
    public final int kind;
    public int typeId;
    public int offset;
    public int sub;

    public RangeHolder(int kind) {
        this.kind = kind;
    }
}
