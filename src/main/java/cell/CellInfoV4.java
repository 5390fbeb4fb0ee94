/*
 * Has the CellInfoV1 fields but reports type 4.
 */
package cell;

public final class CellInfoV4 extends CellInfoV1 {
    @Override
    public byte type() {
        return 4;
    }
}
