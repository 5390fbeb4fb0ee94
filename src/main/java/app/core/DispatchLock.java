package app.core;

/**
 * A plain monitor object; the number only tells the locks apart.
 */
public final class DispatchLock {
    public final int id;

    public DispatchLock(int id) {
        this.id = id;
    }
}
