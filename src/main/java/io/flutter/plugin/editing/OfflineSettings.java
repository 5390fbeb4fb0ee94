package io.flutter.plugin.editing;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import app.cache.SdkRequest;
import app.core.AppContext;
import app.core.DispatchHolder;
import app.core.DynamicHostConfig;
import app.db.RowValues;
import app.location.event.DispatchTask;
import app.thread.CallContext;
import camerax.utils.CameraUtils;
import database.OfflineDatabase;
import offline.OfflineLocationProvider;
import offline.worker.HandlerHolder;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * The offline positioning settings the host hands the downloader, and the downloader's two
 * worker roles: the request handler of its pipeline (holder) and the task of the mode-8 thread
 * that counts sightings off the caller's thread (provider).
 */
public final class OfflineSettings implements Runnable {
    /** the app's offline config holder; the lookups only test that it is there */
    public Object configHolder;
    public boolean enabled;
    /** what a sighting of a stale row adds to its count */
    public int staleIncrement = 1;
    /** fixes less accurate than this, in metres, do not correct the stored rows */
    public float maxAccuracy;
    public boolean reportEnabled;
    public HandlerHolder holder;
    public OfflineLocationProvider provider;
    public String lastBody;
    public int lastStatus;

    public OfflineSettings() {
    }

    public OfflineSettings(HandlerHolder holder) {
        this.holder = holder;
    }

    public OfflineSettings(OfflineLocationProvider provider) {
        this.provider = provider;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The answer of a download request (DispatchTask mode 9): 1 body read, 4 no response, 5 no
     * body, 6 HTTP error, 7 failed. As the pipeline's handler it stores the rows of an offline data
     * answer, one a line: the table (CL or AP), then id, lon, lat, acc, score and time as the table
     * holds them. A new row has not been seen yet.
     */
    public void onResponse(String body, int status) {
        this.lastBody = body;
        this.lastStatus = status;
        if (holder == null || status != 1) {
            return;
        }
        OfflineDatabase database = OfflineDatabase.getInstance();
        database.lock.readLock().lock();
        try {
            for (String line : body.split("\n")) {
                if (line.isEmpty()) {
                    continue;
                }
                String[] columns = line.split(",");
                RowValues row = new RowValues();
                for (int i = 1; i < 7; i++) {
                    row.map.put(OfflineDatabase.COLUMNS[i - 1], Long.parseLong(columns[i]));
                }
                row.map.put("frequency", 0);
                database.writeDb.insertWithConflict("CL".equals(columns[0]) ? "CL" : "AP", row, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } finally {
            database.lock.readLock().unlock();
        }
    }

    public int getStaleIncrement() {
        return staleIncrement;
    }

    public float getMaxAccuracy() {
        return maxAccuracy;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * On the provider's own thread: gives the provider its work queue on this thread's looper. On
     * the downloader's worker thread: sends the ids written into the pipeline's buffer to the
     * offline data server; onResponse stores its answer.
     */
    @Override
    public void run() {
        if (provider != null) {
            provider.workQueue = new DispatchHolder(new CallContext(Looper.myLooper()), null);
        } else if (holder != null) {
            ByteBuffer buffer = holder.requester.bufferHolder.buffer;
            SdkRequest request = new SdkRequest();
            // The offline data's host comes from the host table, as the network locator's does
            DynamicHostConfig.getInstance(AppContext.context);
            request.url = CameraUtils.buildRequestUrl(0, AppContext.context, "https://" + DynamicHostConfig.getHost(43) + "/LoadOfflineData/repeatData");
            request.body = Arrays.copyOf(buffer.array(), buffer.position());
            new DispatchTask(this, request, 9).run();
        }
    }
}
