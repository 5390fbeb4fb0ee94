/*
 * A type-1 request cell holding id, area code and strength; V3 and V4 reuse its fields.
 */
package cell;

public class CellInfoV1 extends CellBase {
    public long cellId;
    public int areaCode;
    public int strength;

    /**
     * Returns strength.
     */
    public int signal() {
        return strength;
    }

    @Override
    public byte type() {
        return 1;
    }
}
