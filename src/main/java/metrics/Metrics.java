package metrics;

import android.content.Context;
import android.util.Log;

import R0.TypedHolder;

import app.base.TunnelUploadStore;
import app.base.ConfigHolder;
import app.config.RemoteConfig;
import app.context.RecordStoreSlot;
import app.database.Database;
import app.database.SqlStore;
import app.record.MetricRecord;
import app.record.RecordStore;
import app.thread.CallContext;
import app.timing.TunnelConfig;
import app.tunnel.DataTunnel;
import app.tunnel.TaskWrapper;
import app.tunnel.TunnelState;
import app.upload.BatchUploader;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The SDK's statistics: event counters by id, which the count tunnel uploads, and diagnostic
 * payloads by id, which the data tunnel uploads and the record store keeps. Also holds the
 * route-history limits.
 */
public final class Metrics {
    public static final String TAG = "Metrics";
    public static final Map<Integer, Integer> counts = new HashMap<>();
    // The socket uploader of the main-fix messages; none unless the host sets one.
    public static volatile Uploader uploader;
    // The count tunnel that also stores the counts, once the host starts it.
    public static volatile TunnelState tunnel;
    // The tunnel of the payloads, and the store of their records.
    public static volatile DataTunnel dataTunnel;
    public static volatile BatchUploader records;
    // Table suffixes of the tunnels in the upload database; these, the tunnels' addresses and
    // their config sections are this project's own.
    public static final int DATA = 1;
    public static final int COUNT = 2;

    // Route history: a gps point is kept when this many seconds or metres from the last one.
    public static int trackMinIntervalSec = 10;
    public static int trackMinDistance = 50;
    public static int trackMaxGpsPoints = 100;
    public static int trackMaxPoints = 300;

    public static void record(int id) {
        synchronized (counts) {
            counts.merge(id, 1, Integer::sum);
        }
        TunnelState t = tunnel;
        if (t != null) {
            t.count(id);
        }
    }

    // Starts the count tunnel with TaskWrapper's count-tunnel role as its size policy.
    public static void startTunnel(TunnelUploadStore uploader, ConfigHolder config, int retryCount, CallContext context) {
        TunnelState state = new TunnelState();
        state.start(uploader, config, retryCount, new TaskWrapper(state, 0), context);
        tunnel = state;
    }

    /**
     * Starts the upload layers on the core's looper: the count tunnel, the data tunnel (both in
     * one database) and the record store.
     */
    public static void start(Context context, CallContext looper) {
        Database database = new Database(context, "upload.db");
        ConfigHolder config = new ConfigHolder(0, false);
        config.value = RemoteConfig.instance.getJson("NewCountTunnel", new JSONObject());
        startTunnel(new TunnelUploadStore(database, "/tunnel/count"), config, COUNT, looper);
        DataTunnel payloads = new DataTunnel();
        payloads.start(new TunnelUploadStore(database, "/tunnel/data", DATA), new TunnelConfig("DataTunnel"), DATA, looper);
        dataTunnel = payloads;
        RecordStoreSlot slot = new RecordStoreSlot();
        slot.store = new RecordStore(new SqlStore(context, "records.db"));
        BatchUploader store = new BatchUploader();
        store.start(new TypedHolder(slot, 0), looper);
        records = store;
    }

    /** Stops the tickers, and flushes what the buffers hold into their tables. */
    public static void stop() {
        TunnelState counts = tunnel;
        DataTunnel payloads = dataTunnel;
        BatchUploader store = records;
        tunnel = null;
        dataTunnel = null;
        records = null;
        if (counts != null) {
            counts.timer.stop();
            counts.batchUploader.release();
        }
        if (payloads != null) {
            payloads.timer.stop();
            payloads.batchUploader.release();
        }
        if (store != null) {
            store.stop();
        }
    }

    public static void report(byte[] data, int id) {
        Log.i(TAG, id + ":" + new String(data, StandardCharsets.UTF_8));
        DataTunnel payloads = dataTunnel;
        BatchUploader store = records;
        if (payloads != null) {
            payloads.upload(data);
        }
        if (store != null) {
            MetricRecord record = new MetricRecord();
            record.data = data;
            record.type = id;
            store.enqueue(record);
        }
    }

    public static final class Uploader {
        public Object client;
    }
}
