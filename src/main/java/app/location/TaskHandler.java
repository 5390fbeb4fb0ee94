/*
 * Routes each message to one of several behaviours, chosen by the kind set in the constructor.
 * Kind 0 collects and prunes BLE scan results for a beacon scanner, and kind 1 forwards string
 * payloads to a weakly held ReplyCallback. Kind 2 runs the location service's command protocol for
 * an ApsManager after checking a caller key. Kind 3 feeds input buffers and parameters to a
 * MediaCodec and keeps its first failure. Every other kind, including the 4 set by the
 * EventDispatcher constructor, forwards the message fields to that dispatcher.
 */
package app.location;

import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.media.MediaCodec;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;

import app.core.ApsManager;
import app.core.AppInfo;
import app.core.CoreUtil;
import app.core.DeviceInfo;
import app.core.Log2;
import app.core.ReplyCallback;

import support.ApsConfig;
import support.ApsLog;

import stats.StatsReporter;

import media.CodecHolder;
import media.QueuedBuffer;

import provider.BeaconListener;

import events.EventDispatcher;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskHandler extends Handler {
    /**
     * handleMessage casts this by kind with no type check, so a kind paired with the wrong target
     * type fails when the first message arrives.
     */
    public final Object target;
    public final int kind;

    public TaskHandler(Looper looper, EventDispatcher target) {
        super(looper);
        this.kind = 4;
        this.target = target;
    }

    public TaskHandler(Object target, Looper looper, int kind) {
        super(looper);
        this.kind = kind;
        this.target = target;
    }

    /**
     * With no Looper argument, Handler binds to the calling thread's Looper. Only a weak reference
     * is kept, so this handler does not keep the callback alive.
     */
    public TaskHandler(ReplyCallback target) {
        this.kind = 1;
        this.target = new WeakReference(target);
    }

    public TaskHandler(Looper looper, ReplyCallback target) {
        super(looper);
        this.kind = 1;
        this.target = new WeakReference(target);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (this.kind) {
            case 0:
                // Message 1 carries one ScanResult posted by BeaconScanCallback.onScanResult, and
                // this work runs on the scan worker's looper, not on the Bluetooth callback
                // thread.
                if (message.what == 1 && message.obj != null) {
                    // The target is the scan thread, which holds the scan callback
                    BeaconScanCallback beaconScanCallback = (BeaconScanCallback) ((WorkerThread) this.target).target;
                    ScanResult scanResult = (ScanResult) message.obj;
                    ConcurrentHashMap resultsByAddress = beaconScanCallback.resultsByAddress;
                    // Any exception during collection, reporting or pruning is discarded, so one
                    // bad message does not stop later ones from being handled.
                    try {
                        long now = System.currentTimeMillis();
                        // Results without a device address cannot be grouped and are skipped, but
                        // they still reach the report and prune checks below.
                        if (scanResult.getDevice() != null && !TextUtils.isEmpty(scanResult.getDevice().getAddress())) {
                            List results = (List) resultsByAddress.get(scanResult.getDevice().getAddress());
                            // A new address gets a synchronized list, so adds here and removals
                            // during pruning on the same list are serialized.
                            if (results == null) {
                                results = Collections.synchronizedList(new ArrayList());
                            }
                            results.add(scanResult);
                            // Putting the list back is what registers a newly created list; for an
                            // existing list it replaces the entry with itself.
                            resultsByAddress.put(scanResult.getDevice().getAddress(), results);
                        }
                        BeaconScanner beaconScanner = beaconScanCallback.scanner;
                        BeaconListener listener = beaconScanner.resultCallback;
                        // Reports happen at most once per second. With lastReportTime at 10,000
                        // ms, a result at 10,800 ms reports nothing, while one at 11,001 ms
                        // delivers the records under code 2 and moves lastReportTime to 11,001.
                        if (listener != null && now - beaconScanCallback.lastReportTime > 1000) {
                            listener.deliver(2, beaconScanner.collectRecords(1000));
                            StatsReporter.report();
                            beaconScanCallback.lastReportTime = now;
                        }
                        // Pruning runs at most once every six seconds and drops each result more
                        // than five seconds old; iteration uses a copy of the key set while
                        // entries are removed from the map.
                        if (now - beaconScanCallback.lastCleanTime > 6000) {
                            HashSet<String> addresses = new HashSet<String>(resultsByAddress.keySet());
                            // ScanResult timestamps use the elapsed-realtime clock, so age is
                            // measured with elapsedRealtimeNanos and not the wall-clock time used
                            // for throttling. For example, a result stamped at 2.0 s of uptime is
                            // removed by a prune at 7.5 s, because 5.5e9 ns exceeds 5e9.
                            long nowNanos = SystemClock.elapsedRealtimeNanos();
                            for (String address : addresses) {
                                List list = (List) resultsByAddress.get(address);
                                if (list != null) {
                                    // Iterating a copy keeps the indices stable while matching
                                    // entries are removed from the live list.
                                    ArrayList snapshot = new ArrayList(list);
                                    int size = snapshot.size();
                                    for (int i = 0; i < size; i++) {
                                        ScanResult result = (ScanResult) snapshot.get(i);
                                        if (nowNanos - result.getTimestampNanos() > 5000000000L) {
                                            list.remove(result);
                                        }
                                    }
                                    snapshot.clear();
                                    // An address whose results have all expired is removed, so
                                    // devices silent for over five seconds disappear at the next
                                    // prune.
                                    if (list.size() == 0) {
                                        resultsByAddress.remove(address);
                                    }
                                }
                            }
                            addresses.clear();
                            beaconScanCallback.lastCleanTime = now;
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case 1:
                // get() returns null once the callback has been collected, and the message is then
                // dropped; obj must be a String, passed along with what as its code.
                ReplyCallback replyCallback = (ReplyCallback) ((WeakReference) this.target).get();
                if (replyCallback != null && message != null) {
                    Object obj = message.obj;
                    if (obj != null) {
                        replyCallback.onMessage((String) obj, message.what);
                    }
                }
                break;
            case 2:
                ApsManager apsManager = (ApsManager) this.target;
                Bundle bundle = null;
                Messenger replyTo = null;
                try {
                    bundle = message.getData();
                    replyTo = message.replyTo;
                    // Requests carrying a missing or foreign key are ignored
                    if (bundle == null || bundle.isEmpty()) {
                        return;
                    }
                    String key = bundle.getString("c");
                    // The expected key is computed lazily by hashing AppInfo.getKey for the
                    // service context and cached in productKey; while the result is empty it is
                    // recomputed on every message.
                    if (TextUtils.isEmpty(apsManager.productKey)) {
                        apsManager.productKey = CoreUtil.hash(AppInfo.getKey(apsManager.context));
                    }
                    if (TextUtils.isEmpty(key) || !key.equals(apsManager.productKey)) {
                        return;
                    }
                } catch (Throwable th) {
                    // The nested try keeps a failure in the first logging call from escaping the
                    // handler.
                    try {
                        ApsLog.error("ApsServiceCore", "ActionHandler handlerMessage", th);
                    } catch (Throwable th2) {
                        ApsLog.error("actionHandler", "handleMessage", th2);
                    }
                    // A request whose key could not be checked is ignored too
                    return;
                }
                try {
                    // Codes 0 and 1 go to handleStart and handleStop, and 100 and 101 mark the
                    // request named by objHash as active or inactive. Codes 9 to 19 are service
                    // commands, and any other code only reaches the base Handler.
                    int what = message.what;
                    if (what != 0) {
                        if (what != 1) {
                            if (what != 100) {
                                if (what != 101) {
                                    switch (what) {
                                        // Sends a DeviceInfo whose traceFlag mirrors
                                        // ApsConfig.traceEnabled (1 when on, 0 when off) through
                                        // Log2; failures while sending are discarded.
                                        case 9:
                                            apsManager.prepareBundle(bundle);
                                            Context context;
                                            try {
                                                context = apsManager.context;
                                            } catch (Throwable th) {
                                                ApsLog.error("ApsServiceCore", "doCallOtherSer", th);
                                                break;
                                            }
                                            try {
                                                DeviceInfo deviceInfo = ApsLog.deviceInfo();
                                                deviceInfo.traceFlag = ApsConfig.traceEnabled ? 1 : 0;
                                                Log2.send(context, deviceInfo);
                                            } catch (Throwable th) {
                                            }
                                            break;
                                        case 10:
                                            // Codes 10, 15, 16, 17 and 18 share this path and
                                            // differ only in the type string passed to
                                            // sendLocation.
                                            apsManager.prepareBundle(bundle);
                                            apsManager.sendLocation(replyTo, bundle, "GPS_LOC");
                                            break;
                                        case 11:
                                            apsManager.release();
                                            break;
                                        case 12:
                                            // Code 12 drops the caller's Messenger from listeners.
                                            apsManager.listeners.remove(replyTo);
                                            break;
                                        case 13:
                                            // Each client Messenger is added once, and a null
                                            // clients list ignores the request. The client that
                                            // takes the list from zero to one starts the manager,
                                            // and later clients do not start it again.
                                            Messenger joining = message.replyTo;
                                            if (joining != null) {
                                                ArrayList clients = apsManager.clients;
                                                if (clients != null && !clients.contains(joining)) {
                                                    apsManager.clients.add(joining);
                                                    if (apsManager.clients.size() == 1) {
                                                        apsManager.start();
                                                    }
                                                }
                                            }
                                            break;
                                        case 14:
                                            // Code 14 removes the caller if it is present; a
                                            // caller that never joined is ignored.
                                            Messenger leaving = message.replyTo;
                                            if (leaving != null) {
                                                ArrayList clients = apsManager.clients;
                                                if (clients != null && clients.contains(leaving)) {
                                                    apsManager.clients.remove(leaving);
                                                }
                                            }
                                            ArrayList clients = apsManager.clients;
                                            if (clients != null && clients.size() == 0) {
                                                apsManager.locator.getClass();
                                            }
                                            break;
                                        case 15:
                                            apsManager.prepareBundle(bundle);
                                            apsManager.sendLocation(replyTo, bundle, "COARSE_LOC");
                                            break;
                                        case 16:
                                            apsManager.prepareBundle(bundle);
                                            apsManager.sendLocation(replyTo, bundle, "LBS_LOC");
                                            break;
                                        case 17:
                                            apsManager.prepareBundle(bundle);
                                            apsManager.sendLocation(replyTo, bundle, "FUSION_LOC");
                                            break;
                                        case 18:
                                            apsManager.prepareBundle(bundle);
                                            apsManager.sendLocation(replyTo, bundle, "NETWORK_LOC");
                                            break;
                                        case 19:
                                            apsManager.prepareBundle(bundle);
                                            // Code 19 takes the location parcelled under "loc" and
                                            // first applies any option parsed from the same
                                            // bundle. It stores the locator's result for the
                                            // latitude, longitude and offset flag as lastLocation,
                                            // logs it with the input, and echoes the bundle back
                                            // under code 19. Without a location, nothing is
                                            // replied.
                                            if (bundle != null && !bundle.isEmpty()) {
                                                AMapLocation location = (AMapLocation) bundle.getParcelable("loc");
                                                if (location != null) {
                                                    AMapLocationClientOption option = ApsManager.parseOption(bundle);
                                                    if (option != null) {
                                                        apsManager.applyOption(option);
                                                    }
                                                    ApsLog.update(location, apsManager.lastLocation = apsManager.locator.locate(location.getLatitude(), location.getLongitude(), location.isOffset()));
                                                    ApsManager.reply(replyTo, 19, bundle);
                                                }
                                            }
                                            break;
                                    }
                                } else if (bundle != null && !bundle.isEmpty()) {
                                    // Code 101 marks the request identified by objHash inactive,
                                    // then locator activity is recomputed over all requests. For
                                    // example, with states {a: true, b: false}, code 101 for a
                                    // leaves no true value and calls setActive(false).
                                    apsManager.requestStates.put(bundle.getString("objHash"), Boolean.FALSE);
                                    HashMap states = apsManager.requestStates;
                                    if (apsManager.locator != null && states != null && !states.isEmpty()) {
                                        // Active while at least one request is active
                                        boolean anyActive = false;
                                        Iterator it = apsManager.requestStates.values().iterator();
                                        while (it.hasNext()) {
                                            if ((Boolean) it.next()) {
                                                anyActive = true;
                                                break;
                                            }
                                        }
                                        apsManager.locator.setActive(anyActive);
                                    }
                                }
                            } else if (bundle != null && !bundle.isEmpty()) {
                                // Code 100 is the mirror case: marking a request true always leads
                                // to setActive(true) whenever a locator exists.
                                apsManager.requestStates.put(bundle.getString("objHash"), Boolean.TRUE);
                                HashMap states = apsManager.requestStates;
                                if (apsManager.locator != null && states != null && !states.isEmpty()) {
                                    boolean anyActive = false;
                                    Iterator it = apsManager.requestStates.values().iterator();
                                    while (it.hasNext()) {
                                        if ((Boolean) it.next()) {
                                            anyActive = true;
                                            break;
                                        }
                                    }
                                    apsManager.locator.setActive(anyActive);
                                }
                            }
                        } else {
                            apsManager.prepareBundle(bundle);
                            ApsManager.handleStop(apsManager, replyTo, bundle);
                        }
                    } else {
                        apsManager.prepareBundle(bundle);
                        ApsManager.handleStart(apsManager, replyTo, bundle);
                    }
                    // Reached for every code that passed the key check, including unknown ones;
                    // any Throwable from a command is logged, and the handler keeps running.
                    super.handleMessage(message);
                } catch (Throwable t) {
                    ApsLog.error("actionHandler", "handleMessage", t);
                }
                break;
            case 3:
                CodecHolder codecHolder = (CodecHolder) this.target;
                QueuedBuffer queuedBuffer = null;
                // Codes 1 and 2 carry a QueuedBuffer that describes a filled input buffer, with 2
                // being the encrypted variant that uses CryptoInfo; input is always queued at
                // offset 0.
                if (message.what == 1) {
                    queuedBuffer = (QueuedBuffer) message.obj;
                    try {
                        codecHolder.codec.queueInputBuffer(queuedBuffer.index, 0, queuedBuffer.size, queuedBuffer.presentationTimeUs, queuedBuffer.flags);
                    } catch (RuntimeException e) {
                        // The loop stores e only when no error has been recorded yet.
                        // compareAndSet fails once a value exists, and get() then ends the loop,
                        // so the first failure is kept and later ones are dropped.
                        AtomicReference error = codecHolder.error;
                        while (!error.compareAndSet(null, e) && error.get() == null) {
                        }
                    }
                } else if (message.what == 2) {
                    QueuedBuffer secureBuffer = (QueuedBuffer) message.obj;
                    int index = secureBuffer.index;
                    MediaCodec.CryptoInfo cryptoInfo = secureBuffer.cryptoInfo;
                    long presentationTimeUs = secureBuffer.presentationTimeUs;
                    int flags = secureBuffer.flags;
                    try {
                        // Secure queueing holds the class-wide LOCK, so secure submissions from
                        // any holder that uses LOCK run one at a time.
                        synchronized (CodecHolder.LOCK) {
                            codecHolder.codec.queueSecureInputBuffer(index, 0, cryptoInfo, presentationTimeUs, flags);
                        }
                    } catch (RuntimeException e) {
                        AtomicReference error = codecHolder.error;
                        while (!error.compareAndSet(null, e) && error.get() == null) {
                        }
                    }
                    queuedBuffer = secureBuffer;
                } else if (message.what == 4) {
                    Bundle parameters = (Bundle) message.obj;
                    try {
                        codecHolder.codec.setParameters(parameters);
                    } catch (RuntimeException e) {
                        AtomicReference error = codecHolder.error;
                        while (!error.compareAndSet(null, e) && error.get() == null) {
                        }
                    }
                } else if (message.what == 3) {
                    // Code 3 releases the holder's resource and carries no buffer to recycle.
                    codecHolder.resource.release();
                } else {
                    // An unknown code is recorded as an IllegalStateException whose message is the
                    // code, under the same first-error rule.
                    AtomicReference error = codecHolder.error;
                    IllegalStateException failure = new IllegalStateException(String.valueOf(message.what));
                    while (!error.compareAndSet(null, failure) && error.get() == null) {
                    }
                }
                // Buffers from codes 1 and 2 go back to the static shared POOL even when queueing
                // failed; the pool is locked while adding.
                if (queuedBuffer != null) {
                    synchronized (CodecHolder.POOL) {
                        CodecHolder.POOL.add(queuedBuffer);
                    }
                }
                break;
            default:
                // The message's obj, what, arg1 and arg2 are passed on unchanged, and a null
                // dispatcher drops the message.
                EventDispatcher eventDispatcher = (EventDispatcher) this.target;
                if (eventDispatcher != null) {
                    eventDispatcher.dispatch(message.obj, message.what, message.arg1, message.arg2);
                }
                break;
        }
    }
}
