/*
 * A CellInfoLarge-shaped cell whose record type is 5.
 */
package cell;

public final class CellInfoExtra extends CellInfoLarge {
    @Override
    public byte cellType() {
        return 5;
    }
}
