package cell;

/**
 * A cell of the request's cell list. type() says which subclass it is: 1, 3 and 4 are read as
 * CellInfoV1, 2 as CellInfoV2 and 5 as CellInfoV5.
 */
public abstract class CellBase {
    public abstract byte type();
}
