package sched;

import java.util.ArrayDeque;

/**
 * Work waiting to run after a plan, in order.
 */
public final class WorkQueue {
    public final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    public void drain() {
        Runnable next;
        while ((next = pending.poll()) != null) {
            next.run();
        }
    }
}
