package cell;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.core.DispatchHolder;
import app.location.token.TaskRunner;
import metrics.Metrics;

/**
 * Waits for the network location of a cell record; timeoutTask (TaskRunner case 19) marks the
 * record's scan timed out (code 6, the request stamp) and sends message 2 to the handler.
 */
public final class CellReporter {
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final Runnable timeoutTask = new TaskRunner(this, 19);
    public CellRecord record;
    public long stamp;
    public DispatchHolder handler;

    public void report(int id) {
        Metrics.record(id);
    }
}
