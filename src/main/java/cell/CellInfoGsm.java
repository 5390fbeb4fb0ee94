package cell;

/**
 * A GSM cell, type 1 as the request's cell lists number it.
 */
public final class CellInfoGsm extends CellInfo {
    public CellInfoGsm() {
        super((byte) 1);
    }
}
