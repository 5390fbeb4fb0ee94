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
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskHandler extends Handler {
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
                if (message.what == 1 && message.obj != null) {
                    // The target is the scan thread, which holds the scan callback
                    BeaconScanCallback beaconScanCallback = (BeaconScanCallback) ((WorkerThread) this.target).target;
                    ScanResult scanResult = (ScanResult) message.obj;
                    ConcurrentHashMap concurrentHashMap = beaconScanCallback.resultsByAddress;
                    try {
                        long jCurrentTimeMillis = System.currentTimeMillis();
                        if (scanResult.getDevice() != null && !TextUtils.isEmpty(scanResult.getDevice().getAddress())) {
                            List synchronizedList = (List) concurrentHashMap.get(scanResult.getDevice().getAddress());
                            if (synchronizedList == null) {
                                synchronizedList = Collections.synchronizedList(new ArrayList());
                            }
                            synchronizedList.add(scanResult);
                            concurrentHashMap.put(scanResult.getDevice().getAddress(), synchronizedList);
                        }
                        BeaconScanner beaconScanner = beaconScanCallback.scanner;
                        BeaconListener locationSink = beaconScanner.resultCallback;
                        if (locationSink != null && jCurrentTimeMillis - beaconScanCallback.lastReportTime > 1000) {
                            locationSink.deliver(2, beaconScanner.collectRecords(1000));
                            StatsReporter.report();
                            beaconScanCallback.lastReportTime = jCurrentTimeMillis;
                        }
                        if (jCurrentTimeMillis - beaconScanCallback.lastCleanTime > 6000) {
                            HashSet<String> hashSet = new HashSet<String>(concurrentHashMap.keySet());
                            long jElapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            for (String str : hashSet) {
                                List list = (List) concurrentHashMap.get(str);
                                if (list != null) {
                                    ArrayList arrayList = new ArrayList(list);
                                    int size = arrayList.size();
                                    for (int i = 0; i < size; i++) {
                                        ScanResult scanResult2 = (ScanResult) arrayList.get(i);
                                        if (jElapsedRealtimeNanos - scanResult2.getTimestampNanos() > 5000000000L) {
                                            list.remove(scanResult2);
                                        }
                                    }
                                    arrayList.clear();
                                    if (list.size() == 0) {
                                        concurrentHashMap.remove(str);
                                    }
                                }
                            }
                            hashSet.clear();
                            beaconScanCallback.lastCleanTime = jCurrentTimeMillis;
                        }
                    } catch (Exception e) {
                    }
                }
                break;
            case 1:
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
                    String string = bundle.getString("c");
                    if (TextUtils.isEmpty(apsManager.productKey)) {
                        apsManager.productKey = CoreUtil.hash(AppInfo.getKey(apsManager.context));
                    }
                    if (TextUtils.isEmpty(string) || !string.equals(apsManager.productKey)) {
                        return;
                    }
                } catch (Throwable th) {
                    try {
                        ApsLog.error("ApsServiceCore", "ActionHandler handlerMessage", th);
                    } catch (Throwable th2) {
                        ApsLog.error("actionHandler", "handleMessage", th2);
                    }
                    // A request whose key could not be checked is ignored too
                    return;
                }
                try {
                    int i2 = message.what;
                    if (i2 != 0) {
                        if (i2 != 1) {
                            if (i2 != 100) {
                                if (i2 != 101) {
                                    switch (i2) {
                                        case 9:
                                            apsManager.prepareBundle(bundle);
                                            Context context;
                                            try {
                                                context = apsManager.context;
                                                boolean logEnabled = ApsConfig.logEnabled;
                                            } catch (Throwable th) {
                                                ApsLog.error("ApsServiceCore", "doCallOtherSer", th);
                                                break;
                                            }
                                            try {
                                                DeviceInfo deviceInfoDeviceInfo = ApsLog.deviceInfo();
                                                deviceInfoDeviceInfo.traceFlag = ApsConfig.traceEnabled ? 1 : 0;
                                                Log2.send(context, deviceInfoDeviceInfo);
                                            } catch (Throwable th) {
                                            }
                                            break;
                                        case 10:
                                            apsManager.prepareBundle(bundle);
                                            apsManager.sendLocation(replyTo, bundle, "GPS_LOC");
                                            break;
                                        case 11:
                                            apsManager.release();
                                            break;
                                        case 12:
                                            apsManager.listeners.remove(replyTo);
                                            break;
                                        case 13:
                                            Messenger messenger = message.replyTo;
                                            if (messenger != null) {
                                                ArrayList arrayList2 = apsManager.clients;
                                                if (arrayList2 != null && !arrayList2.contains(messenger)) {
                                                    apsManager.clients.add(messenger);
                                                    if (apsManager.clients.size() == 1) {
                                                        apsManager.start();
                                                    }
                                                }
                                            }
                                            break;
                                        case 14:
                                            Messenger messenger2 = message.replyTo;
                                            if (messenger2 != null) {
                                                ArrayList arrayList4 = apsManager.clients;
                                                if (arrayList4 != null && arrayList4.contains(messenger2)) {
                                                    apsManager.clients.remove(messenger2);
                                                }
                                            }
                                            ArrayList arrayList3 = apsManager.clients;
                                            if (arrayList3 != null && arrayList3.size() == 0) {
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
                                            if (bundle != null && !bundle.isEmpty()) {
                                                AMapLocation aMapLocation = (AMapLocation) bundle.getParcelable("loc");
                                                if (aMapLocation != null) {
                                                    AMapLocationClientOption aMapLocationClientOptionParseOption = ApsManager.parseOption(bundle);
                                                    if (aMapLocationClientOptionParseOption != null) {
                                                        apsManager.applyOption(aMapLocationClientOptionParseOption);
                                                    }
                                                    ApsLog.update(aMapLocation, apsManager.lastLocation = apsManager.locator.locate(aMapLocation.getLatitude(), aMapLocation.getLongitude(), aMapLocation.isOffset()));
                                                    ApsManager.reply(replyTo, 19, bundle);
                                                }
                                            }
                                            break;
                                    }
                                } else if (bundle != null && !bundle.isEmpty()) {
                                    apsManager.requestStates.put(bundle.getString("objHash"), Boolean.FALSE);
                                    HashMap hashMap = apsManager.requestStates;
                                    if (apsManager.locator != null && hashMap != null && !hashMap.isEmpty()) {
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
                                apsManager.requestStates.put(bundle.getString("objHash"), Boolean.TRUE);
                                HashMap hashMap = apsManager.requestStates;
                                if (apsManager.locator != null && hashMap != null && !hashMap.isEmpty()) {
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
                    super.handleMessage(message);
                } catch (Throwable th3) {
                    ApsLog.error("actionHandler", "handleMessage", th3);
                }
                break;
            case 3:
                CodecHolder codecHolder = (CodecHolder) this.target;
                QueuedBuffer queuedBuffer = null;
                if (message.what == 1) {
                    queuedBuffer = (QueuedBuffer) message.obj;
                    try {
                        codecHolder.codec.queueInputBuffer(queuedBuffer.index, 0, queuedBuffer.size, queuedBuffer.presentationTimeUs, queuedBuffer.flags);
                    } catch (RuntimeException e2) {
                        AtomicReference atomicReference = codecHolder.error;
                        while (!atomicReference.compareAndSet(null, e2) && atomicReference.get() == null) {
                        }
                    }
                } else if (message.what == 2) {
                    QueuedBuffer queuedBuffer2 = (QueuedBuffer) message.obj;
                    int i3 = queuedBuffer2.index;
                    MediaCodec.CryptoInfo cryptoInfo = queuedBuffer2.cryptoInfo;
                    long j = queuedBuffer2.presentationTimeUs;
                    int i4 = queuedBuffer2.flags;
                    try {
                        Object object = CodecHolder.LOCK;
                        synchronized (object) {
                            codecHolder.codec.queueSecureInputBuffer(i3, 0, cryptoInfo, j, i4);
                        }
                    } catch (RuntimeException e3) {
                        AtomicReference atomicReference2 = codecHolder.error;
                        while (!atomicReference2.compareAndSet(null, e3) && atomicReference2.get() == null) {
                        }
                    }
                    queuedBuffer = queuedBuffer2;
                } else if (message.what == 4) {
                    Bundle bundle2 = (Bundle) message.obj;
                    try {
                        codecHolder.codec.setParameters(bundle2);
                    } catch (RuntimeException e4) {
                        AtomicReference atomicReference3 = codecHolder.error;
                        while (!atomicReference3.compareAndSet(null, e4) && atomicReference3.get() == null) {
                        }
                    }
                } else if (message.what == 3) {
                    codecHolder.resource.release();
                } else {
                    AtomicReference atomicReference4 = codecHolder.error;
                    IllegalStateException illegalStateException = new IllegalStateException(String.valueOf(message.what));
                    while (!atomicReference4.compareAndSet(null, illegalStateException) && atomicReference4.get() == null) {
                    }
                }
                if (queuedBuffer != null) {
                    ArrayDeque arrayDeque = CodecHolder.POOL;
                    synchronized (arrayDeque) {
                        arrayDeque.add(queuedBuffer);
                    }
                }
                break;
            default:
                EventDispatcher eventDispatcher = (EventDispatcher) this.target;
                if (eventDispatcher != null) {
                    eventDispatcher.dispatch(message.obj, message.what, message.arg1, message.arg2);
                }
                break;
        }
    }
}
