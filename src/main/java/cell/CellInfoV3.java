/*
 * Has the CellInfoV1 fields but reports type 3.
 */
package cell;

public final class CellInfoV3 extends CellInfoV1 {
    @Override
    public byte type() {
        return 3;
    }
}
