package cell;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.core.DispatchHolder;
import app.location.token.TaskRunner;

/**
 * Its timeoutTask (TaskRunner case 20) sends message 3 to the handler under the read lock.
 */
public final class CellUpdater {
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final Runnable timeoutTask = new TaskRunner(this, 20);
    public DispatchHolder handler;
}
