package camerax.utils;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.Executor;

import app.location.token.TaskRunner;

/**
 * Runs the submitted tasks one at a time, in order, on the delegate executor. The worker
 * (TaskRunner case 10) drains the queue; state is 1 idle, 2 queuing, 3 queued, 4 running.
 */
public final class SequentialExecutor implements Executor {
    public final Deque queue = new ArrayDeque();
    public final Executor executor;
    public final Runnable worker = new TaskRunner(this, 10);
    public int state = 1;
    public long runCount;

    public SequentialExecutor(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable task) {
        long oldRunCount;
        synchronized (queue) {
            // A worker already queued or running picks the task up.
            if (state == 4 || state == 3) {
                queue.add(task);
                return;
            }
            oldRunCount = runCount;
            queue.add(task);
            state = 2;
        }
        try {
            executor.execute(worker);
        } catch (RuntimeException | Error t) {
            synchronized (queue) {
                boolean removed = (state == 1 || state == 2) && queue.removeLastOccurrence(task);
                if (!removed) {
                    return;
                }
            }
            throw t;
        }
        synchronized (queue) {
            // Unless the worker already ran, mark it queued so later tasks skip the submit.
            if (runCount == oldRunCount && state == 2) {
                state = 3;
            }
        }
    }
}
