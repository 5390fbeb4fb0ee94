package logging;

import java.io.File;
import java.util.LinkedList;

import app.core.DispatchHolder;
import app.location.token.TaskRunner;

/**
 * Pending log entries written to a file every 60 s while dirty (TaskRunner case 22), until the
 * writer is closed.
 */
public final class LogWriter {
    public final File file;
    public final LinkedList pending = new LinkedList();
    public final Runnable flushTask = new TaskRunner(this, 22);
    public volatile boolean closed;
    public volatile boolean dirty;
    public DispatchHolder handler;

    public LogWriter(File file) {
        this.file = file;
    }
}
