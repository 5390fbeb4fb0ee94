/*
 * A single class serves many unrelated callback interfaces: each constructor sets a kind code and
 * the target object that the methods act on. Each interface method casts target to the type its
 * role needs, so target must hold that type when the method runs; of the methods, only
 * onLooperPrepared branches on kind. One role drives a TunnelState count tunnel: getLimit and
 * getInterval read its settings, isReadyToUpload prunes the table to stay under maxSizeInDB, and
 * upload folds pendingCounts into rows. Other roles handle Wi-Fi scan steps, location collection,
 * session events, looper setup, model downloads and storage flushes.
 */
package app.tunnel;

import app.quirks.QuirkLookup;

import config.ConfigStore;

import app.core.AppContext;
import app.base.ConfigHolder;
import app.base.ConfigPair;

import app.runtime.RuntimeIds;
import R0.TypedHolder;

import locsink.LocationSink;
import app.gnss.RtkSession;
import app.gnss.SessionState;

import app.location.wrapper.LocationNetworkManager;

import app.settings.ConfigListener;
import app.settings.NetworkManagerLock;
import app.settings.SettingsFlags;

import app.track.Callback;
import app.track.Handler;
import app.track.Tracker;

import app.sensor.FpsSensorManager;
import app.sensor.NmeaListener;
import app.sensor.RtkListenerImpl;

import response.HttpResponse;

import env.Environment;

import app.core.DispatchHolder;
import app.core.ModelInfo;
import app.core.LiteMessage;

import app.upload.UploadPolicy;

import app.location.token.TaskRunner;

import app.gnss.location.ModelLoader;

import app.cache.SdkRequest;

import app.util.CommonUtils;

import app.scan.LazyWifiProvider;

import app.video.OutputOptions;
import app.video.VideoEncoderHolder;

import camerax.utils.CameraUtils;

import com.amap.location.support.bean.location.AmapLocation;

import app.status.GnssStatusCallback;

import app.cursor.QueryCursor;

import app.thread.CallContext;

import app.provide.Lazy;

import app.database.Database;

import wifi.ApRecord;

import app.config.RemoteConfig;

import app.result.ResultCallback;

import app.db.DbCallback;
import app.db.DbException;
import app.db.RowValues;

import app.observe.Observer;

import app.render.Renderer;

import app.inject.Provider;

import app.stream.EventHandler;
import app.stream.Subscriber;

import app.events.EventStream;

import app.sampling.Listener;
import app.sampling.Sampler;

import app.holder.Holder;

import app.session.EventSink;
import app.session.Session;

import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;

import app.storage.StorageWriter;

import app.wifi.WifiScanHolder;

import app.registry.WifiRegistry;
import app.sensorhub.SystemStateRegistry;

import app.gate.Gate;

import app.codec.Encoder;

import common.AddressFormatter;

import app.collect.CollectionManager;
import app.collect.Config;
import app.collect.Settings;

import app.filter.CollectOptions;
import app.filter.Filter;

import app.buffer.Buffer;

import app.record.CollectedRecord;

import app.schema.CountSchema;

import android.os.StatFs;
import android.util.SparseArray;

import androidx.camera.core.internal.compat.quirk.IncorrectJpegMetadataQuirk;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class TaskWrapper implements UploadPolicy, Sampler, ConfigListener, Observer, ResultCallback, Subscriber, DbCallback, Renderer, Provider, Listener {
    /**
     * Role code, fixed at construction. Among the methods only onLooperPrepared reads it: 1 means
     * LocationSink, 5 Tracker, 8 FpsSensorManager, and anything else NmeaListener.
     */
    public final int kind;
    /**
     * The object the active role works on; its runtime type must match the cast in whichever
     * method is called.
     */
    public Object target;
    /** Kind 11 (an envelope's cache) keeps its entries here. */
    public PriorityQueue queue;

    /**
     * Rethrows any Throwable as unchecked through an erased generic bound, which lets upload pass
     * checked exceptions through without declaring them.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable th) throws T {
        throw (T) th;
    }

    /**
     * Kind 14: wraps the action in a ConfigHolder(13) together with a handler created for the
     * given call context.
     */
    public TaskWrapper(CallContext context, Runnable action) {
        this.kind = 14;
        ConfigHolder holder = new ConfigHolder(13, false);
        holder.value = action;
        holder.wrapped = AppContext.handlerFactory.create(context, null);
        this.target = holder;
    }

    /**
     * Leaves target null, which setDelegate requires.
     */
    public TaskWrapper(int kind, boolean dummy) {
        this.kind = kind;
    }

    /**
     * General form: stores any target under the given kind, and the caller picks the role by which
     * interface method it calls.
     */
    public TaskWrapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The delegate can be set only once; a call on a wrapper whose target is already set throws
     * IllegalStateException.
     */
    public static void setDelegate(TaskWrapper wrapper, Provider delegate) {
        if ((Provider) wrapper.target != null) {
            throw new IllegalStateException();
        }
        wrapper.target = delegate;
    }

    // Digits, '#' and '*'.
    public static boolean isDialableChar(int c) {
        return 48 <= c && c <= 57 || c == 35 || c == 42;
    }

    /**
     * Every wrapper reports the same process-wide UUID from RuntimeIds.
     */
    public UUID getUuid() {
        return RuntimeIds.uuid;
    }

    /**
     * getVersion and getType both return the constant 1, and isSupported answers false for every
     * feature name.
     */
    public int getVersion() {
        return 1;
    }

    @Override
    public int getType() {
        return 1;
    }

    public boolean isSupported(String feature) {
        return false;
    }

    /**
     * Treats target as the Session; yields null if no target was supplied.
     */
    public Session getSession() {
        return (Session) this.target;
    }

    public Holder getNull() {
        return null;
    }

    public void onEvent(EventSink event) {
    }

    @Override
    public void runWifiScan(Object sessionKey, int state, int sequence, int sessionEpoch) {
        Throwable ex;
        // state picks the step. 0 registers and refreshes, 1 starts a scan and completes it, 2
        // only refreshes, and any other state does nothing. A failure in any step is caught and
        // logged under WifiScanner.
        switch (state) {
            case 0:
                // Registers the holder's listener and sink against the context held in its state,
                // then refreshes the Wi-Fi data before the connected AP is read.
                try {
                    WifiScanHolder holder = (WifiScanHolder) this.target;
                    ((WifiRegistry) AppContext.services.getWifiRegistry()).register(holder.listener, (CallContext) holder.state.context);
                    SystemStateRegistry stateRegistry = (SystemStateRegistry) AppContext.services.getSystemStateRegistry();
                    WifiScanHolder holder2 = (WifiScanHolder) this.target;
                    stateRegistry.register(holder2.sink, (CallContext) holder2.state.context);
                    WifiScanHolder.refreshWifi((WifiScanHolder) this.target);
                    WifiScanHolder holder3 = (WifiScanHolder) this.target;
                    ((WifiRegistry) AppContext.services.getWifiRegistry()).getClass();
                    // The timestamp is -1 when no AP is connected. The record is
                    // submitted to the cache either way.
                    ApRecord connectedAp = LazyWifiProvider.INSTANCE.getConnectedAp();
                    if (connectedAp != null) {
                        holder3.timestamp = connectedAp.timeMs;
                    } else {
                        holder3.timestamp = -1;
                    }
                    SdkRequest.getInstance().submit(connectedAp);
                    return;
                } catch (Throwable th) {
                    ex = th;
                    break;
                }
            case 1:
                try {
                    // The scan starts outside the lock. Only onScanComplete runs under the write
                    // lock, and the finally releases that lock even when onScanComplete throws.
                    WifiScanHolder.startScan((WifiScanHolder) this.target);
                    ((WifiScanHolder) this.target).lock.writeLock().lock();
                    try {
                        ((WifiScanHolder) this.target).state.onScanComplete();
                        return;
                    } finally {
                        ((WifiScanHolder) this.target).lock.writeLock().unlock();
                    }
                } catch (Throwable th2) {
                    ex = th2;
                    break;
                }
            case 2:
                try {
                    WifiScanHolder.refreshWifi((WifiScanHolder) this.target);
                    return;
                } catch (Throwable th3) {
                    ex = th3;
                    break;
                }
            default:
                return;
        }
        // Reached only from a catch block, by way of break.
        CameraUtils.logThrowable("WifiScanner", ex);
    }

    /**
     * Clears the stream's handler, undoing setHandler.
     */
    @Override
    public void onCancel() {
        ((EventStream) this.target).handler = null;
    }

    @Override
    public List getRecords(long since) {
        // A negative since yields an empty list. Zero or more returns target itself as the list,
        // with no filtering by since.
        return since >= 0 ? (List) this.target : Collections.emptyList();
    }

    @Override
    public Object get() {
        // Throws IllegalStateException until setDelegate has supplied a delegate; after that, each
        // call is forwarded to the delegate.
        Lazy delegate = (Provider) this.target;
        if (delegate == null) {
            throw new IllegalStateException();
        }
        return delegate.get();
    }

    @Override
    public int indexOf(long value) {
        // Any negative value maps to index 0; zero or a positive value gives -1.
        if (value < 0) {
            return 0;
        }
        return -1;
    }

    @Override
    public long getCount(int index) {
        // checkArgument requires the index to be 0, and the count returned is always 0.
        CommonUtils.checkArgument(index == 0);
        return 0;
    }

    /**
     * Only the handler is stored on the stream; the task argument is not kept.
     */
    @Override
    public void setHandler(Object task, EventHandler handler) {
        ((EventStream) this.target).handler = handler;
    }

    public void collectLocation(AmapLocation location, CollectOptions options) {
        // A fix goes to the sink first. The settings-driven filter gets a chance to record it only
        // when that push did not happen.
        CollectionManager manager = (CollectionManager) this.target;
        ConfigPair holder = manager.holder;
        try {
            boolean pushed;
            // pushed is true only when the config is enabled, the gate check passes and pushToSink
            // reports success. Example with the gate on: accuracy 45 with speed, altitude and
            // bearing all 0 is rejected. The same fix with speed 1.2 passes, provided latitude and
            // longitude are at least 1e-7 in magnitude and accuracy is not 0. With the gate off,
            // pushToSink is called for every fix, even null.
            if (((Config) holder.config).enabled) {
                if (Config.verbose) {
                    manager.storeLocation(location);
                }
                // While the gate is on, only fixes that pass these plausibility checks go to the sink.
                if (!Gate.enabled || location != null
                        && (!(location.accuracy > 30.0F) || location.speed != 0.0F || location.altitude != 0.0 || location.bearing != 0.0F)
                        && !(Math.abs(location.latitude) < 1e-07) && !(Math.abs(location.longitude) < 1e-07) && location.accuracy != 0.0F) {
                    pushed = manager.pushToSink(options);
                } else {
                    pushed = false;
                }
            } else {
                pushed = false;
            }
            Settings cfg = (Settings) holder.settings;
            if (cfg.enabled && !pushed) {
                // The filter is built on first use and then reused across calls. It starts with a
                // 32767 cap, zero interval, a 500-entry buffer and a placeholder last location.
                if (manager.filter == null) {
                    Filter filter = new Filter();
                    filter.cache = new ArrayList<>();
                    filter.cap = 32767;
                    filter.interval = 0;
                    filter.lastLocation = new AmapLocation("gps", 0, -999);
                    filter.config = cfg;
                    filter.buffer = new Buffer(500);
                    manager.filter = filter;
                }
                // A null record means the filter kept nothing. A record is written only when a
                // writer is attached.
                CollectedRecord record = manager.filter.apply(location);
                if (record != null && manager.writer != null) {
                    String sessionId = Environment.getSessionId();
                    // The record's location is formatted, encoded with the current session id, and
                    // replaces record.data before the write.
                    record.data = Encoder.encode(AddressFormatter.format((AmapLocation) record.data, ""), sessionId);
                    manager.writer.write(record);
                }
            }
        } catch (Throwable th) {
            // Any failure, including one from the sink, filter or writer, is logged under
            // CollectionManager and not rethrown.
            CameraUtils.logThrowable("CollectionManager", th);
        }
    }

    @Override
    public void onEncoderError(Throwable throwable) {
        // Logs the failure, then releases the encoder holder.
        ConfigStore.logWithCause("VideoEncoderSession", "VideoEncoder configuration failed.", throwable);
        ((VideoEncoderHolder) this.target).release();
    }

    @Override
    public void onLocationEvent(int eventType, AmapLocation location) {
        // 1 resumes the session, 2 pauses it, 3 opens the session's gate and then finishes, and 4
        // finishes without touching the gate; other event types are ignored.
        switch (eventType) {
            case 1:
                SessionState session = (SessionState) this.target;
                // pausedAt is updated only on a change from paused to running, so a resume while
                // already running keeps the earlier value.
                if (session.paused) {
                    AppContext.clock.getClass();
                    session.pausedAt = System.currentTimeMillis();
                }
                ((SessionState) this.target).paused = false;
                return;
            case 2:
                ((SessionState) this.target).paused = true;
                return;
            case 3:
                SessionState session2 = (SessionState) this.target;
                session2.gate.open = true;
                session2.finish();
                return;
            case 4:
                ((SessionState) this.target).finish();
                return;
            default:
                return;
        }
    }

    public void onFrame(EventSink sink) {
    }

    @Override
    public void onLooperPrepared(CallContext context) {
        // Runs once the looper for context is ready; kind decides which target is set up against
        // it.
        switch (this.kind) {
            case 1:
                if (Environment.productId == 8) {
                    CameraUtils.logInfo("gnssalgo", "onAmapLooperPrepared, isRemoteProcess:true, localCloud:" + RemoteConfig.instance.toString());
                }
                LocationSink locationSink = (LocationSink) this.target;
                locationSink.context = context;
                // The sink's handler routes through a TypedHolder of type 3 around the sink
                // itself.
                locationSink.handler = AppContext.handlerFactory.create(context, new TypedHolder((LocationSink) this.target, 3));
                LocationSink locationSink2 = (LocationSink) this.target;
                // A new network manager and tracker are built on every call, so each looper
                // preparation replaces any earlier ones on the sink.
                LocationNetworkManager locationNetworkManager = new LocationNetworkManager();
                locationNetworkManager.refreshInterval = 0;
                locationNetworkManager.lock = new NetworkManagerLock(locationNetworkManager);
                locationNetworkManager.listeners = context;
                locationSink2.locationNetwork = locationNetworkManager;
                Tracker tracker = new Tracker();
                tracker.active = false;
                tracker.ready = false;
                tracker.records = new ArrayList<>();
                tracker.lock = new ReentrantReadWriteLock();
                tracker.callback = new Callback(tracker, 0);
                tracker.handler = new Handler(tracker, 2);
                locationSink2.tracker = tracker;
                // Any exception while applying the remote gnss flags is swallowed, so initialized
                // is still set to true even when no RTK session was created.
                try {
                    RemoteConfig config = RemoteConfig.instance;
                    // Each gnss section falls back to an empty JSONObject when remote config lacks
                    // it.
                    SettingsFlags.setRtk(config.getJson("gnssrtk", new JSONObject()));
                    SettingsFlags.setSoft(config.getJson("gnsssoft", new JSONObject()));
                    SettingsFlags.setDrift(config.getJson("gnssdrift", new JSONObject()));
                    SettingsFlags.set3dma(config.getJson("gnss3dma", new JSONObject()));
                    if (Environment.productId == 8) {
                        CameraUtils.logInfo("gnssalgo", "GnssAlgoConfig.s3dmaEnable:" + SettingsFlags.s3dmaEnable);
                    }
                    // The RTK session is created only when the 3dma flag just read from remote
                    // config is enabled.
                    if (SettingsFlags.s3dmaEnable) {
                        ((LocationSink) this.target).rtk = new RtkSession(context);
                    }
                } catch (Exception unused) {
                }
                ((LocationSink) this.target).initialized = true;
                return;
            // The tracker gets a handler with no callback and is then marked active.
            case 5:
                ((Tracker) this.target).pending = AppContext.handlerFactory.create(context, null);
                ((Tracker) this.target).active = true;
                return;
            // The FPS sensor manager gets a handler with no callback and is then marked ready.
            case 8:
                ((FpsSensorManager) this.target).sensor = AppContext.handlerFactory.create(context, null);
                ((FpsSensorManager) this.target).ready = true;
                CameraUtils.logVerbose("FpsSensorFeatureManager", "fps sensor init");
                return;
            // Any kind other than 1, 5 and 8 treats target as an NmeaListener.
            default:
                ((NmeaListener) this.target).wrapped = AppContext.handlerFactory.create(context, new DispatchHolder((NmeaListener) this.target, context, 11));
                // After the handler is assigned, notify wakes one thread waiting on the listener's
                // lock.
                synchronized (((NmeaListener) this.target).lock) {
                    ((NmeaListener) this.target).lock.notify();
                }
                NmeaListener nmeaListener = (NmeaListener) this.target;
                nmeaListener.rtkListener = new RtkListenerImpl(nmeaListener.handler, context, nmeaListener);
                NmeaListener nmeaListener2 = (NmeaListener) this.target;
                // The callback is a kind 14 wrapper that carries the listener's onReady action and
                // a handler on this context.
                nmeaListener2.callback = new TaskWrapper(context, nmeaListener2.onReady);
                RemoteConfig.instance.register(((NmeaListener) this.target).gpsListener, context);
                return;
        }
    }

    @Override
    public void onResult(Object event) {
        GnssStatusCallback gnssStatusCallback = (GnssStatusCallback) event;
    }

    @Override
    public void onModelDownloaded(HttpResponse response, SdkRequest request) {
        String str = "model download response:";
        CameraUtils.logVerbose("ModelLoader", str + (response == null ? "no res" : Integer.valueOf(response.statusCode)));
        // Only a 200 response with a body is parsed, and parse failures are logged under
        // ModelLoader. Whatever the outcome, the loader's enabled flag is cleared at the end.
        if (response != null && response.body != null && response.statusCode == 200) {
            try {
                ModelInfo modelInfo = (ModelInfo) LiteMessage.parseFrom(ModelInfo.DEFAULT_INSTANCE, (byte[]) response.body);
                CameraUtils.logWarning("ModelLoader", "model info error：0,");
            } catch (Throwable th) {
                str = "ModelLoader";
                CameraUtils.logThrowable(str, th);
            }
        }
        ((ModelLoader) ((TaskRunner) this.target).target).enabled = false;
    }

    @Override
    public long getLimit() {
        // Buffer limit; 100 when the config has no bufferSize.
        return ((JSONObject) ((TunnelState) this.target).config.value).optLong("bufferSize", 100);
    }

    @Override
    public long getInterval() {
        // storePeriod defaults to 60000 ms.
        return ((JSONObject) ((TunnelState) this.target).config.value).optLong("storePeriod", 60000);
    }

    // Every stored row is counted as 24 bytes against "maxSizeInDB".
    @Override
    public boolean isReadyToUpload(long newDataSize) {
        // Returns false when the row count or the boundary query fails, or when the boundary
        // delete removes nothing. Otherwise it returns true, including when no pruning was needed.
        long newBytes = newDataSize * 24;
        long dbSize;
        try {
            TunnelState state2 = (TunnelState) this.target;
            Database database2 = state2.database;
            String table = state2.table;
            database2.getClass();
            try {
                dbSize = database2.store.count(table);
            } catch (DbException ex) {
                CameraUtils.logWarningWithCause("DBProvider", ex.getMessage(), ex);
                database2.recover();
                // A DbException triggers recover() and counts the table as empty, so pruning on
                // this call then depends only on the new data.
                dbSize = 0L;
            }
        } catch (Exception ex3) {
            CameraUtils.logThrowable("NewCountTunnel", ex3);
            return false;
        }
        // Example: 20900 stored rows and newDataSize 10 give 501600 + 240 = 501840, which is 1840
        // over the default 500000.
        long totalSize = (24 * dbSize) + newBytes;
        if (totalSize > ((JSONObject) ((TunnelState) this.target).config.value).optLong("maxSizeInDB", 500000)) {
            long sizeToDelete = totalSize - ((JSONObject) ((TunnelState) this.target).config.value).optLong("maxSizeInDB", 500000);
            TunnelState state3 = (TunnelState) this.target;
            Database database3 = state3.database;
            String table = state3.table;
            String whereClause = "time < ?";
            AppContext.clock.getClass();
            // First deletes rows whose time is older than now minus validityTimeInDB (default
            // 864000000 ms), crediting 24 bytes per deleted row against the excess.
            String[] whereArgs = {String.valueOf(System.currentTimeMillis() - ((JSONObject) ((TunnelState) this.target).config.value).optLong("validityTimeInDB", 864000000))};
            int deleteCount = database3.delete(table, whereClause, whereArgs);
            if (deleteCount > 0) {
                sizeToDelete -= (long) (deleteCount * 24);
            }
            // Continuing the example: if 50 expired rows were deleted, 1840 - 1200 = 640 remain,
            // and 640 / 24 = 26 with remainder 16, which rounds up to 27 rows. If expiry alone
            // covered the excess, the value is zero or negative and nothing more is deleted.
            long rows = (sizeToDelete / 24) + (sizeToDelete % 24 > 0 ? 1 : 0);
            if (rows > 0) {
                QueryCursor query;
                try {
                    TunnelState state = (TunnelState) this.target;
                    String[] strArr = {"ID"};
                    // The limit "rows-1, 1" skips rows - 1 rows and reads one ID. For 27 rows that
                    // is "26, 1", the 27th row of a query that has no ORDER BY.
                    String str = rows - 1 + ", 1";
                    query = state.database.query(state.table, strArr, null, null, null, str);
                } catch (Exception ex2) {
                    CameraUtils.logThrowable("NewCountTunnel", ex2);
                    return false;
                }
                try {
                    // An empty or missing result leaves no boundary row to delete up to.
                    if (query == null || !query.moveToFirst()) {
                        return false;
                    }
                    long boundaryId = query.getLong(0);
                    TunnelState state4 = (TunnelState) this.target;
                    // Deletes every row whose ID is at most the boundary ID.
                    if (state4.database.delete(state4.table, "ID <= ?", new String[]{String.valueOf(boundaryId)}) > 0) {
                        return true;
                    }
                    return false;
                } catch (Exception ex2) {
                    CameraUtils.logThrowable("NewCountTunnel", ex2);
                    return false;
                } finally {
                    AddressFormatter.closeQuietly(query);
                }
            }
        }
        return true;
    }

    @Override
    public void upload(ArrayList statistics) {
        try {
            // Each pending statistic type is either merged into its newest row or inserted as a
            // new row. The statistics argument is not read.
            for (Integer statisticType : (Set<Integer>) ((TunnelState) this.target).pendingCounts.keySet()) {
                // A null count for a key is treated as 0.
                int count = ((TunnelState) this.target).pendingCounts.get(statisticType) == null ? 0 : (Integer) ((TunnelState) this.target).pendingCounts.get(statisticType);
                boolean mergedWithLast = false;
                QueryCursor cursor = null;
                try {
                    TunnelState state = (TunnelState) this.target;
                    // Fetches only the newest row of this type, by time descending.
                    cursor = state.database.query(state.table, CountSchema.COLUMNS, "type = ? ", new String[]{String.valueOf(statisticType)}, "time DESC", "0, 1");
                    if (cursor != null && cursor.moveToFirst()) {
                        long lastTime = cursor.getLong(cursor.getColumnIndex("time"));
                        AppContext.clock.getClass();
                        long timeGap = System.currentTimeMillis() - lastTime;
                        // Merging needs the newest row to be strictly in the past, less than
                        // timeGapOfAutoMerge (default 600000 ms) old, and to have an ID above
                        // lastId.
                        if (timeGap > 0 && timeGap < ((JSONObject) ((TunnelState) this.target).config.value).optLong("timeGapOfAutoMerge", 600000)) {
                            long recordId = cursor.getLong(cursor.getColumnIndex("ID"));
                            if (recordId > ((TunnelState) this.target).lastId) {
                                int previousCount = cursor.getInt(cursor.getColumnIndex("value"));
                                RowValues values = new RowValues();
                                values.putLong(recordId, "ID");
                                // Example: a stored value of 5 plus a pending count of 3 is
                                // updated in place to 8.
                                values.putInt("value", previousCount + count);
                                TunnelState state2 = (TunnelState) this.target;
                                Database database = state2.database;
                                String table = state2.table;
                                String whereClause = "ID = " + recordId;
                                database.getClass();
                                int affectedRows = 0;
                                try {
                                    // A DbException leaves affectedRows at 0, so this count falls
                                    // through to a fresh insert.
                                    affectedRows = database.store.update(table, values, whereClause, null);
                                } catch (DbException ex) {
                                    CameraUtils.logWarningWithCause("DBProvider", ex.getMessage(), ex);
                                    database.recover();
                                }
                                if (affectedRows > 0) {
                                    mergedWithLast = true;
                                }
                            }
                        }
                    }
                } catch (Exception ex2) {
                    CameraUtils.logThrowable("NewCountTunnel", ex2);
                } finally {
                    AddressFormatter.closeQuietly(cursor);
                }
                if (mergedWithLast) {
                    continue;
                } else {
                    AppContext.clock.getClass();
                    long timestamp = System.currentTimeMillis();
                    RowValues values2 = new RowValues();
                    values2.putInt("type", statisticType);
                    values2.putLong(timestamp, "time");
                    values2.putInt("value", count);
                    TunnelState state3 = (TunnelState) this.target;
                    Database database2 = state3.database;
                    String table = state3.table;
                    database2.getClass();
                    long insertStatus = 0L;
                    try {
                        insertStatus = database2.store.insert(table, values2);
                    } catch (DbException ex3) {
                        CameraUtils.logWarningWithCause("DBProvider", ex3.getMessage(), ex3);
                        database2.recover();
                    }
                    // Only an insert status of -1 stops the loop; a DbException leaves the status
                    // at 0 and the loop goes on. pendingCounts is cleared after the loop in both
                    // cases.
                    if (insertStatus == -1) {
                        break;
                    }
                }
            }
            ((TunnelState) this.target).pendingCounts.clear();
        } catch (Throwable th) {
            // Any Throwable, checked or not, is rethrown unchanged through sneakyThrow.
            throw sneakyThrow(th);
        }
    }

    public long getAvailableBytes() {
        // Reads the free space on the file system that holds the output file's parent directory.
        OutputOptions outputOptions = (OutputOptions) this.target;
        try {
            if (outputOptions instanceof OutputOptions) {
                File root = outputOptions.options.file.getParentFile();
                Intrinsics.checkNotNull(root);
                String path = root.getPath();
                Intrinsics.checkNotNullExpressionValue(path, "getPath(...)");
                return new StatFs(path).getAvailableBytes();
            }
            throw new AssertionError("Unknown OutputOptions: " + outputOptions);
        } catch (RuntimeException e) {
            ConfigStore.logWithCause("OutputStorageImpl", "Fail to access the available bytes.", e);
            // A RuntimeException from the path lookup or from StatFs is logged and reported as
            // Long.MAX_VALUE.
            return Long.MAX_VALUE;
        }
    }

    /**
     * StorageWriter has three flush levels. flushCache only flushes the writer. flushBase first
     * flushes the base table. flushAll first flushes base, byte_base and extend. Each one ends
     * with flush().
     */
    @Override
    public void flushCache() {
        ((StorageWriter) this.target).flush();
    }

    @Override
    public void flushBase() {
        StorageWriter storageWriter = (StorageWriter) this.target;
        storageWriter.writer.flushTable("base");
        storageWriter.flush();
    }

    @Override
    public void flushAll() {
        StorageWriter storageWriter = (StorageWriter) this.target;
        storageWriter.writer.flushTable("base");
        storageWriter.writer.flushTable("byte_base");
        storageWriter.writer.flushTable("extend");
        storageWriter.flush();
    }

    /**
     * Kind 19, the form getAvailableBytes works with; a null outputOptions is rejected by
     * checkNotNullParameter.
     */
    public TaskWrapper(OutputOptions outputOptions) {
        this.kind = 19;
        Intrinsics.checkNotNullParameter(outputOptions, "outputOptions");
        this.target = outputOptions;
    }

    /**
     * Kind 3: target is whatever the quirk lookup returns for IncorrectJpegMetadataQuirk.
     */
    public TaskWrapper(QuirkLookup quirks) {
        this.kind = 3;
        this.target = (IncorrectJpegMetadataQuirk) quirks.find(IncorrectJpegMetadataQuirk.class);
    }

    /**
     * The int becomes the kind. Kind 21 gets a SparseArray, 24 a plain Object, and any other value
     * a LinkedHashMap(5, 1.0f, false).
     */
    public TaskWrapper(int kind) {
        this.kind = kind;
        switch (kind) {
            case 21:
                this.target = new SparseArray<>();
                return;
            case 24:
                this.target = new Object();
                return;
            default:
                this.target = new LinkedHashMap(5, 1.0f, false);
                return;
        }
    }
}
