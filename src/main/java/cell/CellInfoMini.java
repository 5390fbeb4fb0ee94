/*
 * A CellInfoLarge-shaped cell whose record type is 4.
 */
package cell;

public final class CellInfoMini extends CellInfoLarge {
    @Override
    public byte cellType() {
        return 4;
    }
}
