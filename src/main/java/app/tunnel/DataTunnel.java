/*
 * Runs an upload tunnel for raw byte arrays. start() binds it to an uploader, a config and a retry
 * index, borrows the uploader's database, and starts two parts: a BatchUploader driven by a
 * TypedHolder around this object, and an UploadController timer driven by a type 1 TunnelAdapter.
 * onTimer reloads the config and schedules the timer again 20 seconds ahead. upload() stamps each
 * byte array with the wall-clock time and enqueues it on the batch uploader. start() must finish
 * with a non-null context before onTimer or upload runs, since both use fields that start() sets.
 */
package app.tunnel;

import app.base.TunnelUploadStore;
import app.core.AppContext;

import R0.TypedHolder;

import app.upload.BatchUploader;
import app.upload.UploadController;

import app.timing.TunnelConfig;

import app.database.Database;

import app.thread.CallContext;

public final class DataTunnel {
    public TunnelUploadStore uploader;
    public BatchUploader batchUploader;
    public Database database;
    public UploadController timer;
    public TunnelConfig config;
    public String table;
    /**
     * Log tag; start() appends the retry-index suffix to it.
     */
    public String TAG = "DataTunnel";
    /**
     * Set by start() to the same suffixFor(retryCount) value that table gets.
     */
    public String suffix = null;
    public int retryCount;

    /**
     * An id of -1 is ignored. Any other id reloads the config and schedules the next run 20000 ms
     * out, so repeated calls keep a 20-second cadence.
     */
    public final void onTimer(int id) {
        if (id != -1) {
            this.config.reload();
            this.timer.schedule(20000L);
        }
    }

    public final void start(TunnelUploadStore uploader, TunnelConfig config, int retryCount, CallContext context) {
        // A null uploader or config leaves the tunnel unstarted.
        if (uploader == null || config == null) {
            return;
        }
        // A null context also returns before any field is set, so every field stays null.
        if (context != null) {
            this.suffix = TunnelUploadStore.suffixFor(retryCount);
            this.TAG = this.TAG + this.suffix;
            this.uploader = uploader;
            this.retryCount = retryCount;
            this.config = config;
            Database database;
            // The database is read under the uploader's monitor, the same way TunnelState.start
            // reads it.
            synchronized (uploader) {
                database = (Database) uploader.database;
            }
            this.database = database;
            this.table = TunnelUploadStore.suffixFor(retryCount);
            this.batchUploader = new BatchUploader();
            this.timer = new UploadController();
            // Both the batch uploader and the timer are started before the first schedule call.
            this.batchUploader.start(new TypedHolder(this, 2), context);
            this.timer.start(new TunnelAdapter(this, 1), context);
            this.timer.schedule(20000L);
        }
    }

    /**
     * start() must have run first, or config and batchUploader are still null. Each item is sized
     * by ByteArraySizer as its length plus 24.
     */
    public final void upload(byte[] data) {
        // The config is reloaded on every enqueue, not only when onTimer runs.
        this.config.reload();
        ByteArraySizer item = new ByteArraySizer();
        AppContext.clock.getClass();
        item.time = System.currentTimeMillis();
        item.data = data;
        this.batchUploader.enqueue(item);
    }
}
