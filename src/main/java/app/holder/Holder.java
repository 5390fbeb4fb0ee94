package app.holder;

/**
 * A held value; the one-event role has none.
 */
public final class Holder {
    public Object value;
}
