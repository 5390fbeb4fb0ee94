/*
 * A CellInfoLarge-shaped cell whose record type is 3.
 */
package cell;

public final class CellInfoRecord extends CellInfoLarge {
    @Override
    public byte cellType() {
        return 3;
    }
}
