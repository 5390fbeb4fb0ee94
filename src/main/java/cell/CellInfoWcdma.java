package cell;

/**
 * A WCDMA cell, type 3 as the request's cell lists number it.
 */
public final class CellInfoWcdma extends CellInfo {
    public CellInfoWcdma() {
        super((byte) 3);
    }
}
