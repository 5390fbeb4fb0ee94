package app.cache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.core.DispatchHolder;
import app.location.token.TaskRunner;

/**
 * Samples kept by key and written to a file every 60 s while dirty (TaskRunner case 17). Samples
 * older than the window are dropped, and at most limit of them are kept.
 */
public final class Estimator {
    public final String tag;
    public final File file;
    public final Map samples = new HashMap();
    public final Runnable refreshTask = new TaskRunner(this, 17);
    public volatile boolean started;
    public volatile boolean dirty;
    public DispatchHolder handler;
    private final int limit;
    private final long window;

    public Estimator(String tag, File file, int limit, long window) {
        this.tag = tag;
        this.file = file;
        this.limit = limit;
        this.window = window;
    }

    public int getLimit() {
        return limit;
    }

    public long getWindow() {
        return window;
    }
}
