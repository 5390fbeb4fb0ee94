/*
 * Bundles many unrelated callbacks into one class: the int kind fixed at construction picks the
 * branch, and target holds the one object that the branches needing an object cast and drive. With
 * a DataTunnel target, it acts as a storage and upload policy. w compares the summed stored sizes
 * with maxSizeInDB and, on overflow, calls freeSpace, which deletes expired rows and then the
 * oldest blocks; x inserts batches, and the upload-policy methods forward to c, h, w and x.
 * handleMessage hands each Android message to j, which routes by kind to GNSS, locator,
 * location-report, upload or generic dispatch targets. Other paths feed MediaCodec, shut down
 * CameraX or finalize a recording when a future completes, trim JPEG byte lengths, encode bytes as
 * length-prefixed Base64, and build a stream-sharing config. The only state besides kind and
 * target is the static preferences handle that commonPreferences() creates on first use.
 */
package R0;

import D7.r0_2;

import L.UseCaseConfigBuilder;
import L.UseCaseConfig;
import config.CaptureType;
import L.MutableOptionsBundle;
import L.OptionsBundle;

import android.media.MediaCodec;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.camera.core.internal.compat.quirk.LargeJpegImageQuirk;

import app.util.CommonUtils;

import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;

import common.AddressFormatter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import o1.e0_2;
import o1.k0_2;

/**
 * The kind picks the branch taken in d, e, j and toString, and target holds the object that
 * branch casts to. The two must be set as a matching pair.
 */
public final class TypedHolder implements L3.StoreSizePolicy, app.upload.UploadPolicy, Z4.MessageHandler, UseCaseConfigBuilder, Q.FutureCallback, b1.j_2, o1.d0_2, e7.c_2, h1.k_2,
        io.flutter.plugin.editing.a_2, Handler.Callback {
    /**
     * Shared by every instance and null until commonPreferences() first runs; nothing else in this
     * class assigns it.
     */
    public static app.core.HandlerOwner commonPreferences;
    /**
     * Values the code branches on are 3, 5, 7, 8, 9, 12, 17 and 23, plus the default branches;
     * kind 8 is fixed by the MutableOptionsBundle constructor and kind 4 and 18 get special
     * targets in the int constructor.
     */
    public final int kind;
    /**
     * Public and non-final, so it can be swapped after construction. Each method casts it to the
     * type its branch expects, so a mismatched object fails with ClassCastException at that cast.
     */
    public Object target;

    /**
     * target stays null here, so only methods that never read target suit this constructor.
     */
    public TypedHolder(int kind, boolean ignored) {
        this.kind = kind;
    }

    public static d1.b_2 D(A5.c_2 source) {
        new Q2.c_2(10);
        source.getClass();
        new HashMap<>();
        throw null;
    }

    public static String manufacturer() {
        // Read on every call, never cached.
        String manufacturer = Build.MANUFACTURER;
        // A null manufacturer becomes the empty string, so callers always get a non-null value.
        return manufacturer == null ? "" : manufacturer;
    }

    /**
     * Created on the first call and kept in commonPreferences for later calls.
     */
    public static app.core.HandlerOwner commonPreferences() {
        if (commonPreferences == null) {
            // The getClass() call only makes a missing services object fail here with
            // NullPointerException before the preferences are opened.
            Q2.SdkServices.services.getClass();
            commonPreferences = O0.Preferences.open("sp_common");
        }
        return commonPreferences;
    }

    @Override
    public long A(long first, long second) {
        // Constant result; both arguments are ignored, as in z.
        return 1L;
    }

    /**
     * Called by w with the current summed size and the amount over maxSizeInDB. Returns true once
     * excessSize has dropped to zero or below, false as soon as a sum cannot be read, a block sums
     * to zero or less, or a query or delete throws.
     */
    public boolean freeSpace(long currentSize, long excessSize) {
        app.tunnel.DataTunnel store = (app.tunnel.DataTunnel) this.target;
        int expiredCount;
        try {
            app.database.Database provider = store.database;
            String table = store.table;
            Q2.SdkServices.clock.getClass();
            // Rows whose time is older than now minus validityTimeInDB (default 864,000,000 ms)
            // are removed first; the returned row count decides whether the table must be summed
            // again.
            expiredCount = provider.delete(table, "time < ?",
                    new String[]{String.valueOf(System.currentTimeMillis()
                    - store.config.json.optLong("validityTimeInDB", 864000000L))});
        } catch (Exception e) {
            P.DebugLog.error(store.TAG, e);
            // A failed expiry delete counts as nothing removed, so the re-sum is skipped and the
            // block loop sees the original excess.
            expiredCount = 0;
        }
        if (expiredCount > 0) {
            app.cursor.QueryCursor cursor = null;
            try {
                cursor = store.database.query(store.table, new String[]{"sum(size)"}, null, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    return false;
                }
                // The space freed by expiry is the old total minus the new total. Example: 900,000
                // stored, excess 100,000, and 850,000 left after expiry gives an excess of 100,000
                // - 50,000 = 50,000.
                excessSize -= currentSize - cursor.getLong(0);
            } catch (Exception e) {
                P.DebugLog.error(store.TAG, e);
                return false;
            } finally {
                AddressFormatter.closeQuietly(cursor);
            }
        }
        // Delete the oldest blocks until enough space has been freed.
        while (excessSize > 0L) {
            app.cursor.QueryCursor cursor = null;
            try {
                app.database.Database provider = store.database;
                String dataTable = store.suffix;
                // Sums size over the first blockCount rows (default 50) that the query returns
                // from store.suffix, which is what the following delete is meant to remove.
                String sumQuery = "select sum(size) from (select * from " + store.suffix
                        + " limit 0, " + store.config.json.optInt("blockCount", 50) + ")";
                provider.getClass();
                try {
                    cursor = provider.store.rawQuery(dataTable, sumQuery);
                } catch (app.db.DbException dbError) {
                    P.DebugLog.error("DBProvider", dbError.getMessage(), dbError);
                    // After a DbException the provider is told to recover and the cursor stays
                    // null, so the check below returns false instead of retrying.
                    provider.recover();
                    cursor = null;
                }
                if (cursor == null || !cursor.moveToFirst()) {
                    return false;
                }
                long blockSize = cursor.getLong(0);
                // A block summing to zero or less frees nothing, so the method gives up rather
                // than loop without progress.
                if (blockSize <= 0L) {
                    return false;
                }
                // Deletes every row whose ID is below the ID of the row at offset blockCount. With
                // the default of 50, the 51st row's ID is the bound, so the first 50 rows go.
                String deleteSql = "delete from " + store.suffix
                        + " where ID < ( select ID from " + store.suffix
                        + " limit " + store.config.json.optInt("blockCount", 50)
                        + ", 1)";
                store.database.store.execSQL(deleteSql);
                // Subtracts the size summed before the delete; the table is not summed again after
                // it.
                excessSize -= blockSize;
            } catch (Exception e) {
                P.DebugLog.error(store.TAG, e);
                return false;
            } finally {
                AddressFormatter.closeQuietly(cursor);
            }
        }
        return true;
    }

    public void setSelected(int index, boolean selected) {
        L.SelectedIndexes selection = (L.SelectedIndexes) this.target;
        if (selected) {
            // Only a true selected adds to the target set.
            selection.add(index);
            return;
        }
        selection.getClass();
    }

    public d1.i_2 getFormatSupport(y_2 format) {
        format.b.getClass();
        format.b.getClass();
        return d1.i_2.a;
    }

    public int jpegImageLength(byte[] bytes) {
        // && binds tighter than ||, so trimming needs the quirk to be present and then any one of:
        // a listed Samsung model, isAffectedDevice() returning true, or more than 10,000,000 bytes.
        if (this.target != null && ("Samsung".equalsIgnoreCase(Build.BRAND)
                && LargeJpegImageQuirk.SAMSUNG_MODELS.contains(Build.MODEL.toUpperCase(Locale.US)) || LargeJpegImageQuirk.isAffectedDevice()
                || bytes.length > 10000000)) {
            // Walk the JPEG segments up to the start-of-scan marker, then search for the end-of-image marker.
            int offset = 2;
            // Stays -1 when no end-of-image marker is found, which makes the method fall back to
            // the full length.
            int endOfImage = -1;
            // A marker begins with byte 0xFF (-1 as a signed byte), and four bytes must remain for
            // the marker and its length field. The walk stops at the first byte that is not a
            // marker start.
            while (offset + 4 <= bytes.length && bytes[offset] == -1) {
                int position = offset + 2;
                // Big-endian 16-bit segment length from bytes offset+2 and offset+3. It counts its
                // own two bytes, so the next marker is at offset + length + 2. Example: length 16
                // at offset 2 puts the next marker at 20.
                int segmentLength = (bytes[position] & 0xff) << 8 | bytes[offset + 3] & 0xff;
                // -38 is the signed form of 0xDA, the start-of-scan marker; compressed data
                // follows, so a byte-by-byte search replaces the segment walk.
                if (bytes[offset + 1] == -38) {
                    while (position + 2 <= bytes.length) {
                        // -39 is the signed form of 0xD9; the first 0xFF 0xD9 pair found ends the
                        // search.
                        if (bytes[position] == -1 && bytes[position + 1] == -39) {
                            // The returned length includes the two end-marker bytes, so anything
                            // after them is cut off.
                            endOfImage = position + 2;
                            break;
                        }
                        position++;
                    }
                    break;
                }
                offset += segmentLength + 2;
            }
            if (endOfImage != -1) {
                return endOfImage;
            }
            return bytes.length;
        }
        return bytes.length;
    }

    public void onAudioSinkError(Exception error) {
        U0.Log.e("MediaCodecAudioRenderer", "Audio sink error", error);
        Q2.e_2 eventDispatcher = ((a1.I_2) this.target).a1_3;
        Handler handler = (Handler) eventDispatcher.b;
        // The error is posted only when the dispatcher holds a handler; otherwise it is only
        // logged.
        if (handler != null) {
            handler.post(new a1.n_2(eventDispatcher, error, 8));
        }
    }

    public void onChildPrepared() {
        e1.i_2 source = (e1.i_2) this.target;
        // Each prepared child decrements source.r, and only the call that brings it to zero
        // gathers the tracks.
        if (--source.r > 0) {
            return;
        }
        // Two passes: the first counts all groups to size the array, the second copies them in
        // wrapper order. Example: wrappers with 2 and 3 groups give an array of 5, indices 0 to 1
        // from the first and 2 to 4 from the second.
        int totalCount = 0;
        for (e1.o wrapper : source.t) {
            wrapper.e();
            totalCount += wrapper.I.a;
        }
        T_2[] tracks = new T_2[totalCount];
        int trackIndex = 0;
        for (e1.o wrapper : source.t) {
            wrapper.e();
            int groupCount = wrapper.I.a;
            for (int group = 0; group < groupCount; group++) {
                wrapper.e();
                tracks[trackIndex] = wrapper.I.a(group);
                trackIndex++;
            }
        }
        // Stored before notifying source.q, so the result is in place when that callback runs.
        source.s = new k0_2(tracks);
        source.q.o(source);
    }

    @Override
    public void a(int index, X0.CryptoInfo cryptoInfo, long timeUs, int flags) {
        ((MediaCodec) this.target).queueSecureInputBuffer(index, 0, cryptoInfo.frameworkCryptoInfo, timeUs, flags);
    }

    @Override
    public void b(int index, int size, int flags, long timeUs) {
        ((MediaCodec) this.target).queueInputBuffer(index, 0, size, timeUs, flags);
    }

    @Override
    public long c() {
        // Default of 30,000 when bufferSize is absent from the config JSON; getLimit returns this
        // value.
        return ((app.tunnel.DataTunnel) this.target).config.json.optLong("bufferSize", 30000L);
    }

    @Override
    public void onFailure(Throwable throwable) {
        switch (this.kind) {
            case 12:
                {
                    // Kind 12: on a failed future, runs the provider task on the main thread,
                    // removes the provider's registry entries, shuts CameraX down and resets the
                    // provider's state.
                    Y3.b_2 provider = (Y3.b_2) this.target;
                    A.h_2 task = new A.h_2(provider, 25);
                    if (Q2.SdkServices.isMainThread()) {
                        // Already on the main thread, the task runs inline; otherwise it is posted
                        // and this thread blocks on the latch.
                        task.run();
                    } else {
                        CountDownLatch latch = new CountDownLatch(1);
                        CommonUtils.checkStateMessage("Unable to post to main thread",
                                new Handler(Looper.getMainLooper()).post(new A.j_2(task, latch, 25)));
                        try {
                            // Waits at most 30,000 ms and turns a timeout into
                            // IllegalStateException.
                            if (!latch.await(30000L, TimeUnit.MILLISECONDS)) {
                                throw new IllegalStateException("Timeout to wait main thread execution");
                            }
                        } catch (InterruptedException e) {
                            // An interrupt is rethrown wrapped in InterruptedWaitException, so the
                            // shutdown stops here.
                            throw new I5.InterruptedWaitException(e);
                        }
                    }
                    F.CameraX cameraX = (F.CameraX) provider.d;
                    com.google.common.util.concurrent.ListenableFuture shutdownFuture;
                    if (cameraX != null) {
                        Intrinsics.checkNotNull(cameraX);
                        L.CameraRegistry registry = cameraX.cameraRegistry;
                        registry.getClass();
                        CopyOnWriteArrayList entries = registry.entries;
                        Intrinsics.checkNotNullParameter(entries, "<this>");
                        // Drop every registered entry that belongs to this provider.
                        int lastIndex = CollectionsKt.getLastIndex(entries);
                        int index = 0;
                        if (lastIndex >= 0) {
                            int writeIndex = 0;
                            while (true) {
                                Object entry = entries.get(index);
                                if (!((L.RegistryEntry) entry).owner.equals(provider)) {
                                    if (writeIndex != index) {
                                        entries.set(writeIndex, entry);
                                    }
                                    writeIndex++;
                                }
                                if (index == lastIndex) {
                                    // After the loop, index holds the count of kept entries, the
                                    // first position to remove.
                                    index = writeIndex;
                                    break;
                                }
                                index++;
                            }
                        }
                        if (index < entries.size()) {
                            int removeIndex = CollectionsKt.getLastIndex(entries);
                            if (index <= removeIndex) {
                                while (true) {
                                    // Removes from the last index downward, so earlier indices
                                    // stay valid during removal.
                                    entries.remove(removeIndex);
                                    if (removeIndex == index) {
                                        break;
                                    }
                                    removeIndex--;
                                }
                            }
                        }
                        F.CameraX instance = (F.CameraX) provider.d;
                        Intrinsics.checkNotNull(instance);
                        Object lock = instance.lock;
                        synchronized (lock) {
                            // Under the CameraX lock, pending work posted with the "retry_token"
                            // token is cancelled before the state changes.
                            instance.handler.removeCallbacksAndMessages("retry_token");
                            int state = F.u_2.c(instance.state);
                            // The value derived from state picks the outcome: 0 marks state 5 and
                            // returns an already-completed future, 1 throws, 2 or 3 mark state 5,
                            // quit the scheduler thread and create a new shutdown future, and any
                            // other value returns the stored future unchanged.
                            if (state != 0) {
                                if (state == 1) {
                                    throw new IllegalStateException("CameraX could not be shutdown when it is initializing.");
                                }
                                if (state == 2 || state == 3) {
                                    instance.state = 5;
                                    F.CameraX.quitThread(instance.schedulerThread);
                                    instance.shutdownFuture = z6.a_2.x(new r0_2(instance, 1));
                                }
                                shutdownFuture = instance.shutdownFuture;
                            } else {
                                instance.state = 5;
                                shutdownFuture = Q.ImmediateFuture.NULL_FUTURE;
                            }
                        }
                    } else {
                        shutdownFuture = Q.ImmediateFuture.NULL_FUTURE;
                    }
                    Intrinsics.checkNotNull(shutdownFuture);
                    // The provider's fields and collections are reset under its own lock, and the
                    // shutdown future is kept in provider.c; provider.e(null, null) runs after the
                    // lock is released.
                    synchronized (provider.a_3) {
                        provider.b = null;
                        provider.c = shutdownFuture;
                        ((HashMap) provider.g).clear();
                        ((HashSet) provider.h).clear();
                    }
                    provider.e(null, null);
                    return;
                }
            default:
                {
                    c0.Recorder recorder = (c0.Recorder) this.target;
                    CommonUtils.checkStateMessage("In-progress recording shouldn't be null", recorder.inProgressRecording != null);
                    // Finalization runs at most once here: an already finalized recording is left
                    // alone.
                    if (!recorder.inProgressRecording.finalized) {
                        logging.Logger.debug("Recorder", "Encodings end with error: " + throwable);
                        // This is skipped when the recording is already finalized. The code
                        // passed is 8 without an audio source, otherwise 6.
                        recorder.finalizeRecording(throwable, recorder.audioSource == null ? 8 : 6);
                    }
                    return;
                }
        }
    }

    @Override
    public void onSuccess(Object result) {
        switch (this.kind) {
            case 12:
                // Kind 12 ignores success; only failure triggers the shutdown path.
                return;
            default:
                {
                    logging.Logger.debug("Recorder", "Encodings end successfully.");
                    c0.Recorder recorder = (c0.Recorder) this.target;
                    int status = recorder.pendingStatus;
                    // Success finalizes with the error and status already stored on the recorder
                    // instead of values from result.
                    recorder.finalizeRecording(recorder.pendingError, status);
                    return;
                }
        }
    }

    @Override
    public long f(long value) {
        // Constant results: f, i, m and t always return 0, whatever their arguments.
        return 0L;
    }

    @Override
    public void flush() {}

    @Override
    public void g(Bundle bundle) {
        ((MediaCodec) this.target).setParameters(bundle);
    }

    @Override
    public long h() {
        // Default of 120,000 when storePeriod is absent; getInterval returns this value.
        return ((app.tunnel.DataTunnel) this.target).config.json.optLong("storePeriod", 120000L);
    }

    @Override
    public long i(long first, long second) {
        return 0L;
    }

    @Override
    public void j(Object payload, int what, int arg1, int arg2) {
        switch (this.kind) {
            // The value of what selects the action: 0 and 1 call start() and stop(), 2 registers a
            // request under type arg1, 3 passes arg1 to removeRequest(), and 4 tears everything
            // down.
            case 3:
                if (what == 0) {
                    ((S3.GnssAlgoManager) this.target).start();
                } else if (what == 1) {
                    ((S3.GnssAlgoManager) this.target).stop();
                } else if (what == 2) {
                    // A null payload makes what 2 do nothing at all, including the start() call.
                    if (payload != null) {
                        U3.AlgoRequest request = (U3.AlgoRequest) payload;
                        S3.GnssAlgoManager manager = (S3.GnssAlgoManager) this.target;
                        // start() runs before every registration, and requests.put replaces any
                        // earlier request stored under the same type.
                        manager.start();
                        manager.requests.put(arg1, request);
                        // Only type 3 also registers the manager's owner and teardown callback
                        // with the GNSS service.
                        if (arg1 == 3) {
                            o5.GnssService service = Q2.SdkServices.gnssService.get();
                            G3.GnssServiceOwner owner = manager.owner;
                            k3.TeardownCallback callback = manager.teardownCallback;
                            ((s4.GnssServiceImpl) service).register(owner, callback);
                        }
                        P.DebugLog.verbose("gnssalgo", "request gnss algo type is : " + arg1);
                        if (arg1 == 1) {
                            app.core.HandlerOwner handler = manager.algoHandler;
                            if (handler != null) {
                                manager.tickCount = 0;
                                manager.ticking = true;
                                handler.removeCallbacks(manager.tickTask);
                                // For type 1, tickCount and ticking are reset, and the periodic
                                // task is scheduled after 1,000 when fastTick is set, otherwise
                                // after 5,000.
                                handler.postDelayed(manager.tickTask, manager.fastTick ? 1000L : 5000L);
                            }
                        }
                        // Type 2 starts the secondary path only when no type 0 request is
                        // registered.
                        if (!manager.requests.containsKey(0) && arg1 == 2) {
                            manager.startSecondary();
                        }
                    }
                } else if (what == 3) {
                    ((S3.GnssAlgoManager) this.target).removeRequest(arg1);
                } else if (what == 4) {
                    ((S3.GnssAlgoManager) this.target).stop();
                    // Teardown order: stop, unregister from the GNSS service, destroy the native
                    // 3D state, detach the raw listener, stop the worker thread, then run the
                    // teardown callback.
                    o5.GnssService service = Q2.SdkServices.gnssService.get();
                    G3.GnssServiceOwner owner = ((S3.GnssAlgoManager) this.target).owner;
                    ((s4.GnssServiceImpl) service).unregister(owner);
                    Q2.SdkServices.nativeHolder.getClass();
                    try {
                        // A failure in the native call is logged and teardown continues.
                        NativeCore.destroy3DMA();
                    } catch (Throwable t) {
                        P.DebugLog.error("a", t);
                    }
                    U0.ListenerTracker tracker = ((S3.GnssAlgoManager) this.target).rawTracker;
                    // The tracker is reset only while its registered flag is set, so a repeated
                    // teardown skips it.
                    if (tracker != null && tracker.registered) {
                        j5.RawDataSource.getInstance().removeListener((U3.RawDataListener) tracker.listener);
                        tracker.eventCount = 0;
                        tracker.registered = false;
                    }
                    V3.AlgoWorker algorithm = ((S3.GnssAlgoManager) this.target).worker;
                    if (algorithm != null) {
                        try {
                            // The worker handler is cleared and its thread quit only when both
                            // exist; an exception here is logged and does not stop the teardown
                            // callback.
                            if (algorithm.thread != null) {
                                app.core.HandlerOwner handler = algorithm.handler;
                                if (handler != null) {
                                    handler.removeAll();
                                    algorithm.thread.quit();
                                }
                            }
                        } catch (Exception e) {
                            P.DebugLog.error("gnssalgo", e);
                        }
                    }
                    k3.TeardownCallback callback = ((S3.GnssAlgoManager) this.target).teardownCallback;
                    if (callback != null) {
                        callback.onTeardown();
                    }
                }
                return;
            case 5:
                ((T4.MessageTarget) this.target).onMessage(payload, what, arg1, arg2);
                return;
            case 7:
                {
                    Y3.NetworkLocatorContext locator = (Y3.NetworkLocatorContext) this.target;
                    // Only what 1 is handled. arg1 == 0 is passed to recordRequest() as a flag,
                    // arg2 == 1 sets freshRequested, and while requesting is set a new request is
                    // only logged.
                    if (what == 1) {
                        app.core.HandlerOwner handler = locator.handler;
                        if (handler != null) {
                            // Any pending locator task is cancelled before the request is
                            // recorded.
                            handler.removeCallbacks(locator.pendingTask);
                        }
                        locator.recordRequest(locator.request, arg1 == 0);
                        d5.EventCounter.shared.count("npi");
                        locator.freshRequested = arg2 == 1;
                        if (!locator.requesting) {
                            locator.requesting = true;
                            // arg1 of 1 may first start a scan (when not scanning and refresh is
                            // allowed) and then locates. arg1 of 0 locates with false. Any other
                            // arg1 sets requesting without starting anything.
                            if (arg1 == 1) {
                                if (!locator.isScanning() && locator.scanRefreshAllowed) {
                                    locator.startScan();
                                }
                                locator.locate();
                            } else if (arg1 == 0) {
                                locator.locate(false);
                            }
                        } else {
                            P.DebugLog.verbose("nlcontext", "req failed as on request");
                        }
                    }
                    return;
                }
            case 17:
                {
                    c5.FilteredLocationReporter reporter = (c5.FilteredLocationReporter) this.target;
                    AmapLocation location;
                    // A what of 1 reports the location at once. A what of 2 is a delayed report
                    // and also clears delayPending. Anything else, or a null payload, is dropped.
                    if (what == 1 && payload != null) {
                        location = (AmapLocation) payload;
                    } else {
                        if (what != 2 || payload == null) {
                            return;
                        }
                        reporter.delayPending = false;
                        P.DebugLog.verbose("prilocfilter", "delay loc report");
                        location = (AmapLocation) payload;
                    }
                    reporter.report(location);
                    return;
                }
            case 23:
                try {
                    L3.UploadController controller = (L3.UploadController) this.target;
                    controller.getClass();
                    // Kind 23: what 1 adds the payload record, what 2 and 3 both flush, and what 4
                    // only dereferences the callback.
                    if (what == 1) {
                        controller.add((e3.UploadRecord) payload);
                    } else if (what == 2) {
                        controller.flush();
                    } else if (what == 3) {
                        controller.flush();
                    } else if (what == 4) {
                        ((TypedHolder) controller.callback).getClass();
                    }
                } catch (Exception e) {
                    // Failures while handling the message are ignored.
                }
                return;
            default:
                {
                    f3.HandlerTarget dispatcher = (f3.HandlerTarget) this.target;
                    try {
                        // Kind-less default: the message goes to the static dispatch, and any
                        // exception from it calls recover() on the same target.
                        f3.HandlerTarget.dispatch(dispatcher, what, arg1, arg2, payload);
                    } catch (Exception e) {
                        dispatcher.recover();
                    }
                    return;
                }
        }
    }

    /**
     * As an SDK handler's callback, each message goes to j.
     */
    @Override
    public boolean handleMessage(Message msg) {
        j(msg.obj, msg.what, msg.arg1, msg.arg2);
        // Returning true tells the Handler that the message was consumed, so no further handling
        // runs.
        return true;
    }

    @Override
    public long k(long first, long second) {
        // Ignores first and always returns second.
        return second;
    }

    @Override
    public void l(e0_2 loader) {
        e1.i_2 source = (e1.i_2) this.target;
        source.q.l(source);
    }

    @Override
    public long m(long first, long second) {
        return 0L;
    }

    @Override
    public void n() {}

    @Override
    public long p(long first, long second) {
        // Constant equal to Long.MIN_VALUE + 1, returned regardless of arguments.
        return -9223372036854775807L;
    }

    @Override
    public c1.j_2 q(long value) {
        // The argument is ignored; the same target object is returned on every call.
        return (c1.j_2) this.target;
    }

    @Override
    public boolean r() {
        return true;
    }

    @Override
    public MutableOptionsBundle getMutableConfig() {
        // Kind 8 returns the same bundle that the constructor filled and validated.
        return (MutableOptionsBundle) this.target;
    }

    @Override
    public void shutdown() {}

    @Override
    public void start() {}

    @Override
    public long t() {
        return 0L;
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 9:
                // Kind 9 writes a two-byte little-endian length before the bytes and
                // Base64-encodes the whole buffer. Example: a 3-byte array gives a 5-byte buffer
                // starting 03 00. The cast to short keeps only the low 16 bits of the length.
                int length = ((byte[]) this.target).length;
                ByteBuffer allocate = ByteBuffer.allocate(length + 2);
                allocate.order(ByteOrder.LITTLE_ENDIAN);
                allocate.putShort((short) length);
                allocate.put((byte[]) this.target);
                return K5.Base64Text.encode(allocate.array());
            default:
                return super.toString();
        }
    }

    @Override
    public void u(Object value) {
        ((c7.MethodResult) this.target).success(value);
    }

    @Override
    public UseCaseConfig getUseCaseConfig() {
        // Built from OptionsBundle.from on the current target each time, so options inserted after
        // construction are included.
        return new Z.StreamSharingConfig(OptionsBundle.from((MutableOptionsBundle) this.target));
    }

    /**
     * Returns true when dataSize fits under maxSizeInDB (default 1,000,000); otherwise freeSpace is
     * asked to free the overflow. With 900,000 stored and a dataSize of 200,000, the excess passed
     * is 100,000.
     */
    @Override
    public boolean w(long dataSize) {
        app.tunnel.DataTunnel store = (app.tunnel.DataTunnel) this.target;
        app.cursor.QueryCursor cursor = null;
        try {
            cursor = store.database.query(store.table, new String[]{"sum(size)"}, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long currentSize = cursor.getLong(0);
                long requiredSize = dataSize + currentSize;
                // maxSizeInDB is read twice from the JSON: once for the check and once for the
                // excess passed to freeSpace.
                if (requiredSize > store.config.json.optLong("maxSizeInDB", 1000000L)) {
                    return freeSpace(currentSize, requiredSize - store.config.json.optLong("maxSizeInDB", 1000000L));
                }
                return true;
            }
            // A null or empty cursor is logged and yields false after the finally block closes it.
            P.DebugLog.error(store.TAG, "prepareStorageForDataSize- DB - ERROR");
        } catch (Exception e) {
            P.DebugLog.error(store.TAG, e);
            return false;
        } finally {
            AddressFormatter.closeQuietly(cursor);
        }
        return false;
    }

    @Override
    public void x(ArrayList list) {
        app.tunnel.DataTunnel store = (app.tunnel.DataTunnel) this.target;
        // Each element is cast to ByteArraySizer before the insert, so a null or wrongly typed element
        // throws before anything is written.
        if (list != null && list.size() > 0) {
            int size = list.size();
            int index = 0;
            while (index < size) {
                Object item = list.get(index);
                index++;
                ((app.tunnel.ByteArraySizer) item).getClass();
            }
        }
        try {
            app.database.Database provider = store.database;
            String table = store.table;
            provider.getClass();
            try {
                // The whole list goes to insertRows in a single call; a null or empty list skips
                // the element check but still reaches this call.
                provider.store.insertRows(table, list);
            } catch (app.db.DbException dbError) {
                // A database error is logged and provider.recover() is called; the batch is not retried.
                P.DebugLog.error("DBProvider", dbError.getMessage(), dbError);
                provider.recover();
            }
        } catch (Exception e) {
            // Errors beyond DbException are logged and swallowed, so callers get no signal that
            // the insert failed.
            P.DebugLog.error(store.TAG, e);
        }
    }

    // BatchUploader reaches the size policy (kind 2, over a DataTunnel) under these names.
    @Override
    public long getLimit() {
        return c();
    }

    @Override
    public long getInterval() {
        return h();
    }

    @Override
    public boolean isReadyToUpload(long pendingBytes) {
        return w(pendingBytes);
    }

    @Override
    public void upload(ArrayList segments) {
        x(segments);
    }

    @Override
    public long z(long value) {
        return 1L;
    }

    public TypedHolder(Object target, int kind) {
        // General constructor; the caller must pass a target whose type matches the branches
        // selected by kind.
        this.kind = kind;
        this.target = target;
    }

    /**
     * Sets kind 8. Any target class other than Z.StreamSharing is rejected, and the capture type and target
     * class are then forced. A name of the form canonical name, dash, random UUID is set only when
     * no name is present.
     */
    public TypedHolder(MutableOptionsBundle config) {
        this.kind = 8;
        this.target = config;
        L.ConfigOption targetClassOption = R.TargetConfig.OPTION_TARGET_CLASS;
        Class targetClass = (Class) config.retrieveOption(targetClassOption, null);
        if (targetClass != null && !targetClass.equals(Z.StreamSharing.class)) {
            // The message includes this, and toString for kind 8 falls back to Object.toString.
            throw new IllegalArgumentException("Invalid target class configuration for " + this + ": " + targetClass);
        }
        CaptureType captureType = CaptureType.STREAM_SHARING;
        // Capture type and target class are written unconditionally, while the name below is only
        // filled in when absent.
        config.insertOption(UseCaseConfig.OPTION_CAPTURE_TYPE, captureType);
        config.insertOption(targetClassOption, Z.StreamSharing.class);
        L.ConfigOption targetNameOption = R.TargetConfig.OPTION_TARGET_NAME;
        if (config.retrieveOption(targetNameOption, null) == null) {
            config.insertOption(targetNameOption, Z.StreamSharing.class.getCanonicalName() + "-" + UUID.randomUUID());
        }
    }

    @Override
    public void c(Object details, String message) {
        ((c7.MethodResult) this.target).error("sqlite_error", message, details);
    }

    /**
     * Kind 4 looks up the quirk, which may be absent; jpegImageLength then always returns the full
     * length. Kind 18 gets a plain Object, and every other kind gets a new L.SelectedIndexes.
     */
    public TypedHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 4:
                // The lookup result may be null, and jpegImageLength treats a null target as the
                // quirk being absent.
                this.target = S.DeviceQuirks.INSTANCE.get(LargeJpegImageQuirk.class);
                return;
            case 18:
                this.target = new Object();
                return;
            default:
                this.target = new L.SelectedIndexes();
                return;
        }
    }
}
