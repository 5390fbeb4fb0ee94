/*
 * Packages one deferred action as a Runnable made of two untyped objects plus a mode fixed at
 * construction, so one class can be posted to an executor or handler for many unrelated jobs.
 * run() switches on mode and casts first and second to the types that branch expects, so a caller
 * must pair each mode with matching objects or the cast throws ClassCastException. The branches
 * deliver future outcomes to callbacks, apply retrieved fonts, record Bluetooth discoveries and
 * cell changes, run task continuations and failure listeners, schedule work, perform an HTTP
 * fetch, start or stop a fence-driven native detector, and notify a value observer. toString gives
 * a descriptive form only for mode 0.
 */
package app.location.event;

import app.location.token.OffCoreTask;

import app.location.PhoneStateAdapter;
import app.location.BeaconScanner;
import app.location.CellMonitor;
import app.location.gnss.LocationController;

import camerax.utils.CameraUtils;

import typeface.FontListener;

import kotlin.ResultKt;
import app.logging.Logger2;

import tasks.FailureDispatcher;
import tasks.FailureListener;
import tasks.PendingTask;
import tasks.TaskFailure;
import tasks.TaskRunner;

import app.core.AppContext;
import platform.WorkItem;

import response.HttpResponse;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import app.core.ServiceCall;
import app.core.DispatchHolder;
import app.core.StringHelper;

import com.amap.location.support.bean.location.AmapLocation;
import com.autonavi.jni.location.security.NativeCore;

import continuation.ResumableTask;

import font.FontCallbackHolder;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import text.TextHelper;


import app.util2.PlatformUtils;
import app.cache.SdkRequest;

import app.system.SystemAccess;
import location.command.CommandDispatcher;
import common.AddressFormatter;
import stats.StatsReporter;
import app.cell.CellListener;
import beacon.BeaconRecord;
import env.Environment;
import checks.KotlinChecks;

import future.ResultCompleter;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import dispatch.MainDispatcher;
import download.ModelDownloader;
import kotlin.KotlinNullPointerException;
import futures.ChainingFuture;
import futures.CompleterFuture;
import com.google.common.util.concurrent.Uninterruptibles;
import gnssalgo.FenceModel;
import sink.SinkSession;
import observe.ValueBox;
import observe.ValueObserver;
import registry.LocationRegistry;
import scheduling.DelayedScheduler;
import service.LocationService;

public final class DispatchTask implements Runnable {

    /**
     * Selects the branch in run() and toString(); values 0 through 13 have their own cases, and
     * any other value reaches the observer branch at the end of run().
     */
    public final int mode;
    /**
     * Its type depends on mode, for example a Future in mode 0, an Intent in mode 2, a
     * WeakReference in mode 12.
     */
    public final Object first;
    /**
     * Its type also depends on mode, for example the Callback in mode 0, the BeaconScanner in mode
     * 2, the TaskRunner in mode 4.
     */
    public final Object second;

    /**
     * Nothing is checked here; a wrong type for the chosen mode shows up only when run() casts the
     * objects.
     */
    public DispatchTask(Object first, Object second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                Callback callback = (Callback) second;
                Future future = (Future) first;
                Object obj = null;
                try {
                    // An ExecutionException is unwrapped so the callback receives the task's own
                    // cause; any other throwable from the wait is passed on unchanged, and either
                    // way onSuccess is skipped.
                    obj = PlatformUtils.getUninterruptibly(future);
                } catch (ExecutionException e) {
                    callback.onFailure(e.getCause());
                    return;
                } catch (Throwable t) {
                    callback.onFailure(t);
                    return;
                }
                // Reached only after a normal return, so a null result still counts as a success.
                callback.onSuccess(obj);
                return;
            case 1:
                FontCallbackHolder holder = (FontCallbackHolder) first;
                Typeface typeface = (Typeface) second;
                FontListener fontListener = (FontListener) holder.listener;
                // When the holder has no listener, the retrieved typeface is dropped without
                // notice.
                if (fontListener != null) {
                    fontListener.onFontRetrieved(typeface);
                    return;
                }
                return;
            case 2:
                BeaconScanner beaconScanner = (BeaconScanner) this.second;
                Intent intent = (Intent) this.first;
                try {
                    // Only device-found broadcasts are handled; any other action returns with no
                    // effect.
                    if (Objects.equals(intent.getAction(), "android.bluetooth.device.action.FOUND")) {
                        BluetoothDevice bluetoothDevice = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        // From API level 31 reading device details needs the BLUETOOTH_CONNECT
                        // permission, so newer platforms skip the device without it, while older
                        // ones proceed with no check.
                        if (bluetoothDevice != null && (Build.VERSION.SDK_INT < 31 || SystemAccess.hasPermission("android.permission.BLUETOOTH_CONNECT"))) {
                            int type = bluetoothDevice.getType();
                            // Only classic and dual-mode devices are recorded; LE-only and unknown
                            // types are ignored.
                            if (type == BluetoothDevice.DEVICE_TYPE_CLASSIC || type == BluetoothDevice.DEVICE_TYPE_DUAL) {
                                // A broadcast without an RSSI extra yields 127, the default given
                                // here.
                                short rssi = intent.getShortExtra("android.bluetooth.device.extra.RSSI", (short) 127);
                                if (!TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                                    // The address becomes a long key; looking that key up first
                                    // means a repeat sighting refills the existing record instead
                                    // of adding a second one.
                                    long addressKey = AddressFormatter.macToLong(bluetoothDevice.getAddress());
                                    BeaconRecord known = (BeaconRecord) beaconScanner.knownResults.get(addressKey);
                                    BeaconRecord record = known == null ? new BeaconRecord() : known;
                                    beaconScanner.fillRecord(bluetoothDevice, record, rssi, null, null);
                                    // Putting an already present record back keeps exactly one
                                    // entry per address key.
                                    beaconScanner.knownResults.put(addressKey, record);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    CameraUtils.logThrowable("sysblueprd", e);
                    return;
                }
            case 3:
                PhoneStateAdapter phoneStateAdapter = (PhoneStateAdapter) second;
                CellMonitor cellMonitor = (CellMonitor) phoneStateAdapter.owner;
                List list = (List) first;
                // The cells are built from the raw list together with a location extracted from
                // that same list.
                ArrayList cells = cellMonitor.buildCells(list, cellMonitor.extractLocation(list));
                // An empty result notifies nobody, and StatsReporter.report runs only after a
                // listener has been told.
                if (cells.size() > 0) {
                    CellListener cellListener = cellMonitor.cellListener;
                    if (cellListener != null) {
                        cellListener.onCellsChanged(cells);
                        StatsReporter.report();
                        return;
                    }
                    return;
                }
                return;
            case 4:
                // If the antecedent task was canceled, the runner's own task is marked canceled
                // and the continuation never runs.
                if (((PendingTask) this.first).canceled) {
                    PendingTask pendingTask = ((TaskRunner) this.second).task;
                    Object lock = pendingTask.lock;
                    // Testing and setting complete under the task lock lets only one path finish
                    // the task; a task already complete keeps its state, and its listeners are not
                    // flushed again.
                    synchronized (lock) {
                        if (pendingTask.complete) {
                            return;
                        }
                        pendingTask.complete = true;
                        pendingTask.canceled = true;
                    }
                    // Listeners are flushed after the lock is released, so their callbacks do not
                    // run while it is held.
                    pendingTask.listenerQueue.flush(pendingTask);
                    return;
                }
                TaskRunner runner;
                Object continued;
                try {
                    runner = (TaskRunner) this.second;
                    // The continuation receives the antecedent task itself, not its result.
                    continued = runner.continuation.then((PendingTask) this.first);
                } catch (TaskFailure failure) {
                    // A TaskFailure wrapping an Exception is unwrapped, so the dependent task
                    // fails with the original exception; when the cause is null or an Error, the
                    // wrapper itself is stored.
                    if (failure.getCause() instanceof Exception) {
                        ((TaskRunner) this.second).task.setException((Exception) failure.getCause());
                        return;
                    } else {
                        ((TaskRunner) this.second).task.setException(failure);
                        return;
                    }
                } catch (Exception e) {
                    ((TaskRunner) this.second).task.setException(e);
                    return;
                }
                // When the task was not canceled, it completes with the continuation's result.
                runner.task.setResult(continued);
                return;
            case 5:
                // The dispatcher lock stays held while the listener runs, whereas the task lock is
                // taken only briefly to read the exception.
                Object dispatcherLock = ((FailureDispatcher) this.second).lock;
                synchronized (dispatcherLock) {
                    FailureListener failureListener = (FailureListener) ((FailureDispatcher) this.second).listener;
                    PendingTask failedTask = (PendingTask) this.first;
                    Exception exception;
                    synchronized (failedTask.lock) {
                        exception = failedTask.exception;
                    }
                    // The task must have failed before this runs; a null exception throws
                    // NullPointerException before the listener is called.
                    Objects.requireNonNull(exception);
                    failureListener.onFailure(exception);
                }
                return;
            case 6:
                WorkItem workItem = (WorkItem) this.first;
                Logger2.get().debug(DelayedScheduler.TAG, "Scheduling work " + workItem.id);
                ((DelayedScheduler) this.second).scheduler.schedule(workItem);
                return;
            case 7:
                // The finally block clears inputFuture on every exit, whether by success, failure
                // or cancellation, so the chained future drops its reference to the input.
                try {
                    CompleterFuture completerFuture = (ChainingFuture) this.second;
                    // Guava's Uninterruptibles waits for the input without giving up on thread
                    // interrupts; the value is passed on only when a completer is attached.
                    Object value = Uninterruptibles.getUninterruptibly((ListenableFuture) this.first);
                    ResultCompleter completer = completerFuture.completer;
                    if (completer != null) {
                        completer.set(value);
                    }
                } catch (CancellationException unused) {
                    ((ChainingFuture) this.second).cancel(false);
                } catch (ExecutionException e) {
                    // A canceled input cancels the chained future with cancel(false), which does
                    // not interrupt; an execution failure is unwrapped to its cause before it
                    // reaches the completer.
                    CompleterFuture failedFuture = (ChainingFuture) this.second;
                    Throwable failure = e.getCause();
                    ResultCompleter failedCompleter = failedFuture.completer;
                    if (failedCompleter != null) {
                        failedCompleter.setException(failure);
                    }
                } finally {
                    ((ChainingFuture) this.second).inputFuture = null;
                }
                return;
            case 8:
                // The product id check gates only these diagnostic logs; the loader and detector
                // logic below runs for any product.
                if (Environment.productId == 8) {
                    CameraUtils.logInfo("GnssAlgo3DMADetector", "feedLocation, adcode:".concat(Environment.getAdcode()));
                }
                // The fence loader, when present, sees every location, even when the session is
                // disabled or the location is null.
                if (((SinkSession) this.second).fenceLoader != null) {
                    if (Environment.productId == 8) {
                        CameraUtils.logInfo("GnssAlgo3DMADetector", "mFenceLoader.onLocationChanged(location)");
                    }
                    ((SinkSession) this.second).fenceLoader.onLocationChanged((AmapLocation) this.first);
                }
                if (((SinkSession) this.second).enabled) {
                    AmapLocation location = (AmapLocation) this.first;
                    if (location != null) {
                        // The detector stays on only when the fence level is 2 or 3 and
                        // CommandDispatcher.ioState is 2; any other mix, for example level 2 with
                        // ioState 1, takes the teardown path.
                        int fenceLevel = ((SinkSession) this.second).fenceChecker.checkFence(location.latitude, location.longitude);
                        if (fenceLevel != 2 && fenceLevel != 3 || CommandDispatcher.ioState != 2) {
                            // Teardown acts only on an active detector; a throwable from the
                            // native destroy is logged, so the flags are still reset afterwards.
                            if (((SinkSession) this.second).active) {
                                if (Environment.productId == 8) {
                                    CameraUtils.logInfo("GnssAlgo3DMADetector", "destroy3DMA");
                                }
                                if (((SinkSession) this.second).nativeLoaded) {
                                    // getClass() here only forces a NullPointerException when
                                    // AppContext.nativeHolder is null, before the native call is
                                    // made.
                                    AppContext.nativeHolder.getClass();
                                    try {
                                        NativeCore.destroy3DMA();
                                    } catch (Throwable t) {
                                        CameraUtils.logThrowable("a", t);
                                    }
                                    ((SinkSession) this.second).nativeLoaded = false;
                                }
                                SinkSession detector = (SinkSession) this.second;
                                // With retryCount at 0 and active false, a later location inside
                                // the fence goes through activation again.
                                detector.retryCount = 0;
                                detector.active = false;
                                return;
                            }
                            return;
                        }
                        SinkSession detector = (SinkSession) this.second;
                        FenceModel fenceModel = (FenceModel) detector.fenceChecker.currentModel;
                        // active is set before the model checks, so it is true even when no model
                        // exists or the native side is already loaded; both cases return without
                        // downloading.
                        detector.active = true;
                        if (detector.nativeLoaded || fenceModel == null) {
                            return;
                        }
                        if (Environment.productId == 8) {
                            CameraUtils.logInfo("GnssAlgo3DMADetector", "mModelDownLoader.loadFile" + fenceModel.modelName);
                        }
                        ModelDownloader modelDownloader = ((SinkSession) this.second).modelDownloader;
                        String modelName = fenceModel.modelName;
                        // The downloader is locked while its dispatcher is read and the load task
                        // is posted; the task carries the model name, a fixed file name and mode
                        // 3, and nothing is posted when there is no dispatcher.
                        synchronized (modelDownloader) {
                            DispatchHolder dispatcher = modelDownloader.dispatcher;
                            if (dispatcher != null) {
                                dispatcher.postIfAlive(new OffCoreTask(modelDownloader, modelName, "m.zip", 3));
                                return;
                            }
                            return;
                        }
                    }
                    return;
                }
                return;
            case 9:
                SdkRequest request = (SdkRequest) this.second;
                io.flutter.plugin.editing.OfflineSettings worker = (io.flutter.plugin.editing.OfflineSettings) this.first;
                // body changes only on the path that sets status 1, so the worker receives an
                // empty string for every other status.
                String body = "";
                ByteArrayInputStream stream = null;
                int status;
                // The status is 4 when there is no response, 6 when the status code is 400 or
                // more, 5 when the body is missing, 1 after the body is read, and 7 for any
                // throwable; a 404 reply, for example, gives 6 with an empty body.
                try {
                    request.asBytes = false;
                    HttpResponse response = AppContext.getHttpClient().execute(request);
                    if (response == null) {
                        status = 4;
                    } else if (response.statusCode >= 400) {
                        status = 6;
                    } else {
                        stream = (ByteArrayInputStream) response.body;
                        if (stream == null) {
                            status = 5;
                        } else {
                            body = AddressFormatter.readString(stream);
                            status = 1;
                        }
                    }
                } catch (Throwable th) {
                    status = 7;
                }
                // No stream is taken when the request returned nothing or an error status
                if (status != 4 && status != 6) {
                    // For status 7 the stream may already be assigned when readString threw, so it
                    // is closed here as well.
                    AddressFormatter.closeQuietly(stream);
                }
                // The worker is notified once on every path, failures included.
                worker.onResponse(body, status);
                return;
            case 10:
                LocationService locationService = (LocationService) this.second;
                LocationController locationController = (LocationController) locationService.controller;
                ServiceCall call = (ServiceCall) this.first;
                // getClass() only checks that the controller is non-null; the call itself is
                // stored on the shared LocationRegistry instance.
                locationController.getClass();
                LocationRegistry.instance.call = call;
                return;
            case 11:
                ((ResumableTask) this.first).resumeOn((MainDispatcher) this.second);
                return;
            case 12:
                WeakReference helperRef = (WeakReference) this.first;
                Typeface font = (Typeface) this.second;
                TextHelper textHelper = (TextHelper) helperRef.get();
                // The helper is held weakly; if it has been collected, or no async font is pending
                // any longer, the typeface is discarded.
                if (textHelper != null && textHelper.asyncFontPending) {
                    textHelper.textView.setTypeface(font);
                    textHelper.fontTypeface = font;
                    return;
                }
                return;
            case 13:
                ResumableTask resumableTask = (ResumableTask) this.second;
                ListenableFuture listenableFuture = (ListenableFuture) this.first;
                // A canceled future cancels the task; otherwise Guava's getDone reads the finished
                // value without blocking, and it throws IllegalStateException if the future is not
                // yet done.
                if (listenableFuture.isCancelled()) {
                    resumableTask.cancel(null);
                    return;
                } else {
                    try {
                        resumableTask.resumeWith(Futures.getDone(listenableFuture));
                        return;
                    } catch (ExecutionException e) {
                        // A failure reaches the task as a Kotlin Result failure; an
                        // ExecutionException with no cause instead throws a
                        // KotlinNullPointerException after KotlinChecks.sanitizeStackTrace
                        // processes its stack trace.
                        Throwable cause = e.getCause();
                        if (cause == null) {
                            KotlinNullPointerException missingValue = new KotlinNullPointerException();
                            KotlinChecks.sanitizeStackTrace(missingValue, KotlinChecks.class.getName());
                            throw missingValue;
                        }
                        resumableTask.resumeWith(ResultKt.createFailure(cause));
                        return;
                    }
                }
            default:
                // Any mode outside 0 to 13 lands here; the observer receives the box's current
                // value, and a null value notifies nobody.
                ValueBox valueBox = (ValueBox) this.first;
                ValueObserver valueObserver = (ValueObserver) this.second;
                Object boxedValue = valueBox.value;
                if (boxedValue != null) {
                    valueObserver.onValue(boxedValue);
                    return;
                }
                return;
        }
    }

    @Override
    public String toString() {
        switch (mode) {
            case 0:
                StringHelper helper = new StringHelper(DispatchTask.class.getSimpleName());
                Callback callback = (Callback) second;
                DispatchHolder entry = new DispatchHolder(4, false);
                ((DispatchHolder) helper.tail).next = entry;
                helper.tail = entry;
                entry.value = callback;
                return helper.toString();
            default:
                // The other modes fall back to Object.toString().
                return super.toString();
        }
    }

    // Takes its two objects in the opposite order
    public DispatchTask(Object second, Object first, int mode, boolean swapped) {
        // For example, new DispatchTask(x, y, m, true) stores y as first and x as second.
        this.mode = mode;
        this.second = second;
        this.first = first;
    }
}
