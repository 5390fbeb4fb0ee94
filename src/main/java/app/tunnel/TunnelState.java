package app.tunnel;

import android.os.Looper;

import app.base.TunnelUploadStore;
import app.base.ConfigHolder;

import app.database.Database;

import app.thread.CallContext;

import app.upload.BatchUploader;
import app.upload.UploadController;
import app.upload.UploadPolicy;

import java.util.HashMap;

public final class TunnelState {
    public TunnelUploadStore uploader;
    public BatchUploader batchUploader;
    public Database database;
    public UploadController timer;
    public ConfigHolder config;
    public String table;
    /**
     * Maps each statistic type to its pending count, and is cleared after each upload pass.
     */
    public HashMap pendingCounts;
    public int retryCount;
    /**
     * Written by TunnelAdapter and read by upload(). Volatile makes the reset visible across
     * threads.
     */
    public volatile long lastId;

    /**
     * Starts the count tunnel as DataTunnel.start starts a data tunnel, with a type 0 adapter. The
     * size policy is TaskWrapper's count-tunnel role, which the caller hands in.
     */
    public final void start(TunnelUploadStore uploader, ConfigHolder config, int retryCount, UploadPolicy policy,
            CallContext context) {
        if (uploader == null || config == null || context == null) {
            return;
        }
        this.uploader = uploader;
        this.retryCount = retryCount;
        this.config = config;
        synchronized (uploader) {
            this.database = (Database) uploader.database;
        }
        this.table = TunnelUploadStore.suffixFor(retryCount);
        // The count rows (CountSchema): one per statistic type and period.
        this.database.store.db.execSQL("create table if not exists " + this.table
                + " (ID integer primary key autoincrement, type integer, time integer, value integer)");
        this.pendingCounts = new HashMap();
        this.lastId = -1L;
        this.batchUploader = new BatchUploader();
        this.timer = new UploadController();
        this.batchUploader.start(policy, context);
        this.timer.start(new TunnelAdapter(this, 0), context);
        this.timer.schedule(20000L);
    }

    /**
     * Counts one event of the type. The batch buffer sees each event as one unit, so the policy's
     * bufferSize is a number of events.
     */
    public final void count(int type) {
        // upload() reads pendingCounts on the tunnel's looper, so counts are made there too.
        if (Looper.myLooper() != timer.handler.getLooper()) {
            timer.handler.post(() -> count(type));
            return;
        }
        Integer n = (Integer) pendingCounts.get(type);
        pendingCounts.put(type, n == null ? 1 : n + 1);
        batchUploader.enqueue(ConstantSizer.INSTANCE);
    }
}
