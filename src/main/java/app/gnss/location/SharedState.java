/*
 * Lazily creates one process-wide SharedState with double-checked locking; the volatile field lets
 * other threads see the finished instance. value has no locking of its own.
 */
package app.gnss.location;

public final class SharedState {
    public static volatile SharedState instance;
    public static final Object LOCK = new Object();
    public Object value;

    public static SharedState getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SharedState();
                }
            }
        }

        return instance;
    }
}
