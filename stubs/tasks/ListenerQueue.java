// Stands in for Play services' TaskCompletionListenerQueue: listeners run once, when the task
// completes.
package tasks;

import java.util.ArrayDeque;
import java.util.function.Consumer;

public final class ListenerQueue {
    private final Object lock = new Object();
    private final ArrayDeque<Consumer<PendingTask>> queue = new ArrayDeque<>();

    public void add(Consumer<PendingTask> listener) {
        synchronized (lock) {
            queue.add(listener);
        }
    }

    /**
     * Unlike Play services, a nested or concurrent flush is not refused here.
     */
    public void flush(PendingTask task) {
        while (true) {
            Consumer<PendingTask> listener;
            synchronized (lock) {
                listener = queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.accept(task);
        }
    }
}
