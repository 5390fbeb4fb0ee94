package app.track;

/**
 * A tracker's callback; kind picks its role.
 */
public final class Callback {
    public final Tracker owner;
    public final int kind;

    public Callback(Tracker owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
