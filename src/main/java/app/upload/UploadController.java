package app.upload;

import android.os.Handler;

import app.cursor.QueryCursor;
import app.schema.CountSchema;
import app.system.SystemAccess;
import app.thread.CallContext;
import app.tunnel.DataTunnel;
import app.tunnel.Payload;
import app.tunnel.Record;
import app.tunnel.TunnelAdapter;
import app.tunnel.TunnelState;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tunnel's ticker. Each tick sends the oldest stored record (a count tunnel: all its rows) off
 * the tunnel's looper and reports the result back through the adapter; after a success the next record follows at once. A pass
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

    // No tick follows, and a running upload no longer reports back.
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        if (running != null) {
            running.cancelled = true;
        }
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
        SystemAccess.getExecutor().execute(running);
    }

    private void endPass(long delay) {
        adapter.resetUploadTime();
        schedule(delay);
    }

    // The oldest row of a data tunnel's table, or all rows of a count tunnel's.
    private Object next() {
        if (adapter.owner instanceof TunnelState) {
            return counts((TunnelState) adapter.owner);
        }
        DataTunnel tunnel = (DataTunnel) adapter.owner;
        QueryCursor cursor = tunnel.database.query(tunnel.table, new String[]{"time", "data", "ID"}, null, null, "ID", "1");
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            Record record = new Record();
            record.startTime = cursor.getLong(0);
            record.bytes = cursor.getBlob(1);
            record.endId = cursor.getLong(2);
            return record;
        } finally {
            cursor.close();
        }
    }

    /**
     * The count rows as a JSON array of {type, time, value}. Rows up to the last one sent take no
     * more counts (lastId), so none is deleted with counts that were not sent.
     */
    private static Payload counts(TunnelState state) {
        QueryCursor cursor = state.database.query(state.table, CountSchema.COLUMNS, null, null, "ID", null);
        if (cursor == null) {
            return null;
        }
        try {
            JSONArray rows = new JSONArray();
            Payload payload = new Payload();
            while (cursor.moveToNext()) {
                payload.endId = cursor.getLong(0);
                rows.put(new JSONObject().put("type", cursor.getInt(1)).put("time", cursor.getLong(2))
                        .put("value", cursor.getInt(3)));
            }
            if (rows.length() == 0) {
                return null;
            }
            payload.bytes = rows.toString().getBytes(StandardCharsets.UTF_8);
            state.lastId = payload.endId;
            return payload;
        } catch (JSONException e) {
            return null;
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
