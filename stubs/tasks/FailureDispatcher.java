// Stands in for Play services' failure completion listener: calls the listener under its lock.
package tasks;

public final class FailureDispatcher {
    public final Object lock = new Object();
    public Object listener;

    public FailureDispatcher(FailureListener listener) {
        this.listener = listener;
    }
}
