package cell;

/**
 * An NR cell, type 5 as the request's cell lists number it.
 */
public final class CellInfoNr extends CellInfo {
    public CellInfoNr() {
        super((byte) 5);
    }
}
