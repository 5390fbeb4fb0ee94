/*
 * A type-5 request cell with its own id, signal and area code fields.
 */
package cell;

public final class CellInfoV5 extends CellBase {
    public long cellId;
    public int signal;
    public int areaCode;

    @Override
    public byte type() {
        return 5;
    }
}
