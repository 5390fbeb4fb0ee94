package app.track;

/**
 * A tracker's handler; kind picks its role.
 */
public final class Handler {
    public final Tracker owner;
    public final int kind;

    public Handler(Tracker owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
