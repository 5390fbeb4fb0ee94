package app.upload;

import android.os.Handler;

import app.cursor.QueryCursor;
import app.system.Executors2;
import app.thread.CallContext;
import app.tunnel.DataTunnel;
import app.tunnel.Record;
import app.tunnel.TunnelAdapter;

/**
 * A tunnel's ticker. Each tick sends the oldest stored record off the tunnel's looper and reports
 * the result back through the adapter; after a success the next record follows at once. A pass
 * ends with no record left, a failure or no network, and the next one starts the adapter's upload
 * interval later (or after the wait the server asked for).
 */
public final class UploadController {
    // StatusMonitor level an upload needs: any connection.
    static final int LEVEL = 1;

    public TunnelAdapter adapter;
    public Handler handler;
    public UploadTask running;
    public final Runnable tick = this::tick;

    public void start(TunnelAdapter adapter, CallContext context) {
        this.adapter = adapter;
        this.handler = new Handler(context.looper);
    }

    public void schedule(long delay) {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, delay);
    }

    private void tick() {
        if (running != null) {
            return;
        }
        Object record = next();
        if (record == null) {
            endPass(adapter.getUploadInterval());
            return;
        }
        running = new UploadTask(this, adapter, record, LEVEL);
        Executors2.getExecutor().execute(running);
    }

    private void endPass(long delay) {
        adapter.resetUploadTime();
        schedule(delay);
    }

    // The oldest row of a data tunnel's table. Count tunnels build their payload in TaskWrapper.
    private Object next() {
        if (!(adapter.owner instanceof DataTunnel)) {
            return null;
        }
        DataTunnel tunnel = (DataTunnel) adapter.owner;
        QueryCursor cursor = tunnel.database.query(tunnel.tag, new String[]{"time", "data"}, null, null, "ID", "1");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Record record = new Record();
            record.startTime = cursor.getLong(0);
            record.endTime = record.startTime;
            record.bytes = cursor.getBlob(1);
            return record;
        } finally {
            cursor.close();
        }
    }

    public static void finish(UploadController controller, UploadTask task, UploadResult result) {
        controller.handler.post(() -> {
            controller.running = null;
            controller.adapter.onUploadProgress(result.code, task.payload);
            if (result.code == UploadResult.SUCCESS.code) {
                controller.schedule(0L);
            } else {
                controller.endPass(result.code == -1 ? result.value : controller.adapter.getUploadInterval());
            }
        });
    }
}
