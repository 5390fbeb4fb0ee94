package cell;

/**
 * An LTE cell, type 4 as the request's cell lists number it.
 */
public final class CellInfoLte extends CellInfo {
    public CellInfoLte() {
        super((byte) 4);
    }
}
