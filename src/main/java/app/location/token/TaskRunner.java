package app.location.token;

import dispatch.SampleTimeComparator;

import compat.ReflectedField;

import app.gnss.location.IodDiscern2Listener;

import param.DispatcherLink;

import delegate.DelegateHolder;

import config.ConfigStore;

import response.HttpResponse;

import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

import app.core.DispatchHolder;
import app.core.FragmentManagerHolder;

import com.amap.location.support.bean.location.AmapLocation;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.SdkRequest;
import app.cache.Estimator;
import app.cache.Sample;
import com.google.common.util.concurrent.ListenableFuture;
import app.location.filter.LocationFilter;
import app.gnss.location.EphemerisLoader;
import app.gnss.location.GnssMeasurementListener;
import app.gnss.location.IodDiscernListener;
import app.gnss.location.LocationCallback;
import app.gnss.location.ResultDispatcher;
import app.gnss.location.SatelliteUpdateListener;
import app.gnss.location.ModelLoader;
import app.gnss.location.SharedState;
import app.location.BeaconScanCallback;
import app.location.BeaconScanner;
import app.location.CellMonitor;
import app.location.PhoneStateAdapter;
import app.scan.BleScanner;
import app.scan.LazyWifiProvider;
import app.scan.LazySystemStateProvider;
import app.scan.SystemTelephonyProvider;
import app.tunnel.TaskWrapper;
import app.download.OfflineDownloader;
import upload.UploadManager;
import app.util2.PlatformUtils;
import camerax.utils.CameraUtils;
import camerax.utils.PendingCompleter;
import camerax.utils.SequentialExecutor;
import location.command.CommandDispatcher;
import app.core.AppContext;
import locstatus.LocationStatus;
import locguard.LocationGuard;
import satellite.SatelliteSample;
import service.LocationService;
import provider.ScanProvider;
import app.state.SystemStateSource;
import app.motion.WifiSource;
import app.cell.CellProvider;
import locsink.LocationSink;
import metrics.Metrics;
import env.Environment;
import prefs.Prefs;
import encoding.Base64Codec;
import common.AddressFormatter;
import util.StringCodec;
import common.BackgroundExecutor;
import analytics.Analytics;
import cell.CellReporter;
import cell.CellUpdater;
import cell.CellRecord;
import scan.CellScan;
import statusinfo.StatusHolder;
import collection.CollectionHolder;
import fence.FenceTask;
import logging.LogWriter;
import logs.LogEntry;
import jobs.UploadTask;
import uploading.UploadScheduler;
import uploading.UploadState;
import wifi.ApRecord;
import app.config.RemoteConfig;
import cloud.CloudUpdateRequest;
import reference.ReferenceHolder;
import counter.ResettableCounter;
import app.base.ConfigHolder;
import fling.FlingController;
import fling.FlingState;
import app.thread.CallContext;
import androidx.lifecycle.LiveData;

/**
 * Runs one of many jobs, chosen by taskId, against a single target object. Each case casts target
 * to the type it expects, so a runner built with a mismatched target fails with ClassCastException
 * only when run() reaches that case.
 */
public final class TaskRunner implements Runnable {

    public final Object target;
    public final int taskId;

    public TaskRunner(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * The second argument is ignored: this constructor always yields taskId 0.
     */
    public TaskRunner(ConfigHolder holder, int dummy) {
        this.taskId = 0;
        this.target = holder;
    }
    /**
     * Persists the estimator's samples only when they are marked dirty. The 60 s re-post at the
     * end runs whether or not anything was written. Returning early when the estimator is not
     * started also skips that re-post, which ends the cycle.
     */
    private final void flushEstimators() {
        Estimator est = (Estimator) this.target;
        if (!est.started) {
            return;
        }
        if (est.dirty) {
            synchronized (est) {
                try {
                    // Pruning happens only with a positive limit. Age pruning also needs a
                    // positive window. With a limit of 0 or less, every sample is written out
                    // unchanged.
                    if (est.getLimit() > 0) {
                        est.samples.size();
                        if (est.getWindow() > 0L) {
                            AppContext.clock.getClass();
                            long now = System.currentTimeMillis();
                            Iterator cleaner = est.samples.entrySet().iterator();

                            while (cleaner.hasNext()) {
                                Map.Entry e = (Map.Entry) cleaner.next();
                                // Age is measured against wall-clock time. For example, now 10000,
                                // sample time 2000 and window 5000 give an age of 8000, so the
                                // sample is dropped. Removal goes through the iterator to avoid
                                // ConcurrentModificationException.
                                if (now - ((Sample) est.samples.get(e.getKey())).time > est.getWindow()) {
                                    cleaner.remove();
                                }
                            }
                        }

                        int maxLimit = est.samples.size();
                        if (maxLimit > est.getLimit()) {
                            try {
                                ArrayList keys = new ArrayList(est.samples.keySet());
                                // The comparator decides which samples survive. Only the first
                                // getLimit() keys in sorted order are kept.
                                Collections.sort(keys, new SampleTimeComparator(est, 1));

                                // For example, 12 samples with a limit of 10 remove keys 10 and
                                // 11, and delNum logs 2. A failure while sorting or removing is
                                // logged, and the write below still runs with whatever is left.
                                for (int i = est.getLimit(); i < keys.size(); ++i) {
                                    Object key = keys.get(i);
                                    est.samples.remove(key);
                                }

                                int delNum = maxLimit - est.samples.size();
                                CameraUtils.logVerbose(est.tag, "del estimator surpass num:" + delNum);
                            } catch (Exception ex) {
                                CameraUtils.logThrowable(est.tag, ex);
                            }
                        }
                    }

                    StringBuilder sb = new StringBuilder();
                    Iterator writeIterator = est.samples.entrySet().iterator();

                    while (writeIterator.hasNext()) {
                        Map.Entry record = (Map.Entry) writeIterator.next();
                        // Each sample becomes one line, "key,level,value,time", which is encoded
                        // as a whole and then terminated by '\n'.
                        sb.append(StringCodec.encode(
                                record.getKey() + "," + ((Sample) record.getValue()).level + "," + ((Sample) record.getValue()).value + "," + ((Sample) record.getValue()).time))
                                .append('\n');
                    }

                    String content = sb.toString();
                    // Blank content is never written. When every sample has been pruned, the file
                    // keeps its previous contents.
                    if (!AddressFormatter.isBlank(content)) {
                        AddressFormatter.writeText(est.file, content);
                    }
                } catch (Exception ex) {
                    CameraUtils.logThrowable(est.tag, ex);
                }
            }
            // dirty is cleared even if the write threw, because the exception is caught inside the
            // synchronized block. A failed flush is not retried until the next change marks the
            // estimator dirty again.
            est.dirty = false;
        }

        DispatchHolder handler = est.handler;
        if (handler != null) {
            handler.postDelayedIfAlive((TaskRunner) est.refreshTask, 60000L);
        }

    }

    /**
     * Builds a LocationStatus snapshot from GNSS samples, recent location type, system
     * state, BLE, Wi-Fi and SIM state, then re-posts itself every 5 s. An early return while
     * disabled stops the cycle.
     */
    private final void reportLocationStatus() {
        LocationGuard locationGuard = (LocationGuard) this.target;
        if (!locationGuard.enabled) {
            return;
        }
        AppContext.clock.getClass();
        long currentTime = System.currentTimeMillis();
        LocationService service = (LocationService) AppContext.services.getGnssService();
        List gnssList = service.getLocations();
        // The quality stays 0 when the location list is null or empty.
        int gnssQuality = 0;
        if (gnssList != null && gnssList.size() > 0) {
            int strongCount = 0;
            int snrCount = 0;
            int rtkFired = 0;
            int validFix = 0;

            Iterator it = gnssList.iterator();
            while (it.hasNext()) {
                SatelliteSample sample = (SatelliteSample) it.next();
                // Null entries are skipped and count toward nothing.
                if (sample == null) {
                    continue;
                }
                if (sample.cn0 > 0.0F) {
                    snrCount++;
                    if (sample.cn0 > 20.0F) {
                        strongCount++;
                    }
                }

                if (!sample.usable) {
                    continue;
                }
                // A usable sample of type 5 settles the result at 6, so the loop stops and the
                // remaining cn0 counts are left incomplete. They are not needed once the result is
                // 6.
                if (sample.type == 5) {
                    rtkFired = 1;
                    validFix = 1;
                    break;
                }

                validFix = 1;
            }

            // Quality ladder: 6 for usable type 5, 5 for any other usable sample, 1 when no cn0 is
            // above 0, 2 for fewer than 4 such samples, 3 when fewer than 4 exceed 20, and 4
            // otherwise. For example, 6 samples with cn0 above 0, 3 of them above 20 and none
            // usable, give 3.
            if (rtkFired != 0) {
                gnssQuality = 6;
            } else if (validFix != 0) {
                gnssQuality = 5;
            } else if (snrCount == 0) {
                gnssQuality = 1;
            } else if (snrCount < 4) {
                gnssQuality = 2;
            } else if (strongCount < 4) {
                gnssQuality = 3;
            } else {
                gnssQuality = 4;
            }
        }

        int locationType = -1;
        int locationErrorCode = 0;
        // The guard's type is used only if it was updated within the last 5000 ms. Otherwise the
        // type stays -1 and the error code stays 0 until the checks below.
        if (currentTime - locationGuard.lastUpdate < 5000L) {
            locationType = locationGuard.type;
            // With quality 6, types 101 and 201 are promoted to 100 and 200. This happens before
            // the range check, and both values stay inside it.
            if (locationType == 101 && gnssQuality == 6) {
                locationType = 100;
            }

            if (locationType == 201 && gnssQuality == 6) {
                locationType = 200;
            }

            // Any type in [100, 400) counts as success, error code 1. This suppresses every
            // negative code below.
            if (locationType >= 100 && locationType < 400) {
                locationErrorCode = 1;
            }
        }

        SystemStateSource stateSource = (SystemStateSource) AppContext.services.getSystemStateSource();
        stateSource.getClass();
        LazySystemStateProvider systemState = LazySystemStateProvider.INSTANCE;
        boolean coarseGranted = systemState.hasCoarseLocationPermission();
        stateSource = (SystemStateSource) AppContext.services.getSystemStateSource();
        stateSource.getClass();
        boolean approximateLocation = systemState.isApproximateLocationAllowed();
        ScanProvider scanProvider = (ScanProvider) AppContext.services.getBluetoothSource();
        scanProvider.getClass();
        BleScanner ble = BleScanner.INSTANCE;
        boolean blePermitted = ble.hasPermissions();
        stateSource = (SystemStateSource) AppContext.services.getSystemStateSource();
        stateSource.getClass();
        boolean phoneStateGranted = systemState.hasPhoneStatePermission();
        stateSource = (SystemStateSource) AppContext.services.getSystemStateSource();
        stateSource.getClass();
        boolean storageGranted = systemState.hasStoragePermission();
        // Bit flags describing the authorization state
        int auth = (coarseGranted ? 1 : 0) + (approximateLocation ? 0 : 2) - 1;
        // The base is (coarseGranted ? 1 : 0) + (approximateLocation ? 0 : 2) - 1, so it ranges
        // from -1 to 2 and can be negative. For example, coarse granted and not approximate give
        // 2, and BLE permitted then adds 8 for 10.
        auth += blePermitted ? 8 : 0;
        auth += phoneStateGranted ? 16 : 0;
        auth += storageGranted ? 32 : 0;
        stateSource = (SystemStateSource) AppContext.services.getSystemStateSource();
        stateSource.getClass();
        boolean locationEnabled = systemState.isLocationEnabled();
        WifiSource wifiSource = (WifiSource) AppContext.services.getWifiSource();
        wifiSource.getClass();
        LazyWifiProvider wifi = LazyWifiProvider.INSTANCE;
        boolean wifiEnabled = wifi.isWifiEnabled();
        scanProvider = (ScanProvider) AppContext.services.getBluetoothSource();
        scanProvider.getClass();
        boolean bluetoothEnabled = ble.isBluetoothEnabled();
        stateSource = (SystemStateSource) AppContext.services.getSystemStateSource();
        stateSource.getClass();
        boolean airplaneModeOn = systemState.isAirplaneModeOn();
        CellProvider cellProvider = (CellProvider) AppContext.services.getTelephony();
        cellProvider.getClass();
        SystemTelephonyProvider telephony = SystemTelephonyProvider.INSTANCE;
        int simState = telephony.getSimState();
        stateSource = (SystemStateSource) AppContext.services.getSystemStateSource();
        stateSource.getClass();
        boolean screenInteractive = systemState.isScreenInteractive();
        boolean foreground = CommandDispatcher.foreground;
        // Bit flags describing the device state
        int device = locationEnabled ? 1 : 0;
        // Bit 64 is never set. The 16 and 32 bits come from distinct simState values, so at most
        // one of them is set. For example, location on plus foreground only gives 1 + 256 = 257.
        device += wifiEnabled ? 2 : 0;
        device += bluetoothEnabled ? 4 : 0;
        device += airplaneModeOn ? 8 : 0;
        device += simState == 2 ? 16 : 0;
        device += simState == 1 ? 32 : 0;
        device += screenInteractive ? 128 : 0;
        device += foreground ? 256 : 0;
        // The checks run in order and the first match wins. A later condition is reported only
        // when every earlier one passed.
        if (locationErrorCode != 1) {
            if (!coarseGranted) {
                locationErrorCode = -100;
            } else if (approximateLocation) {
                locationErrorCode = -101;
            } else if (!locationEnabled) {
                locationErrorCode = -200;
            } else if (PlatformUtils.getCachedIndex() != 2 && PlatformUtils.getCachedIndex() != 3) {
                AmapLocation lastLocation;
                // -303 needs three things: I/O state 0, or state 1 with a parameter above 50; a
                // last location carrying parkInfo; and that location being no older than 3000 ms.
                // With state 1 and a parameter above 50 but no such location, -304 follows.
                if ((CommandDispatcher.ioState == 0 || CommandDispatcher.ioState == 1 && CommandDispatcher.ioParam > 50)
                        && (lastLocation = CommandDispatcher.lastLocation) != null && lastLocation.hasExtra("parkInfo")
                        && currentTime - CommandDispatcher.lastLocation.time <= 3000L) {
                    locationErrorCode = -303;
                } else {
                    if (CommandDispatcher.ioState == 1 && CommandDispatcher.ioParam > 50) {
                        locationErrorCode = -304;
                    } else if (((LocationGuard) this.target).gate.isBlocked()) {
                        locationErrorCode = -500;
                    }
                }
            } else {
                locationErrorCode = -400;
            }
        }

        LocationGuard current = (LocationGuard) this.target;
        LocationStatus status = new LocationStatus();
        status.type = locationType;
        status.gnssError = locationErrorCode;
        status.satellite = gnssQuality;
        status.auth = auth;
        status.dev = device;
        // The status is replaced on every run, including runs where no record is written below.
        current.status = status;
        // The record is written only when both the reporter and the shared store are non-null.
        if (current.reporter != null && ConfigStore.store != null) {
            JSONObject data = new JSONObject();

            try {
                data.put("time", currentTime);
                data.put("type", locationType);
                data.put("gnssError", locationErrorCode);
                data.put("satellite", gnssQuality);
                data.put("auth", auth);
                data.put("dev", device);
            } catch (Exception ignored) {
            }

            ConfigStore.store.record("location_guarder", status.type);
        }

        Metrics.record(102408);
        LocationGuard guard = (LocationGuard) this.target;
        // This is the only re-post of the 5 s cycle. An exception thrown earlier in this method
        // also ends it.
        guard.dispatcher.postDelayedIfAlive(guard.task, 5000L);
    }


    /**
     * Posts the model-data request asynchronously, with a case-23 runner as the callback. Any
     * Throwable while building or enqueueing disables the target ModelLoader, so this method
     * expects that type as target.
     */
    private final void requestModelData() {
        try {
            SdkRequest request = new SdkRequest();
            request.putSetting("Content-Type", "application/octet-stream");
            request.putAppKeys();
            request.url = "https://aloc-modeldata.amap.com/model/get";
            JSONObject common = new JSONObject();
            common.put("adiu", Environment.getAdiu());
            common.put("oaid", Environment.getOaid());
            common.put("diu", "");
            common.put("utdid", Environment.getUtdid());
            common.put("brand", Environment.getBrand());
            common.put("model", Environment.getModel());
            // JSONObject.put replaces the earlier "brand" entry, so the value from
            // getDeviceBrand() is the one sent.
            common.put("brand", Environment.getDeviceBrand());
            common.put("osVer", Environment.getOsVersion());
            common.put("productVer", Environment.getProductVersion());
            common.put("productName", Environment.getProductName());
            common.put("adcode", Environment.getAdcode());
            JSONObject algorithm = new JSONObject();
            algorithm.put("name", "gnss_cn0_model");
            algorithm.put("version", "1.0.00");
            JSONArray algorithmList = new JSONArray();
            algorithmList.put(algorithm);
            JSONObject modelVersion = new JSONObject();
            modelVersion.put("algName", "gnss_cn0_model");
            // The stored eTag is sent as the model version. It is an empty string when none has
            // been saved.
            modelVersion.put("version", Prefs.getString("model_eTag_gnss_cn0_model", ""));
            JSONArray modelVersionList = new JSONArray();
            modelVersionList.put(modelVersion);
            JSONObject area = new JSONObject();
            area.put("id", 0);
            area.put("modelVersionList", modelVersionList);
            JSONArray areaList = new JSONArray();
            areaList.put(area);
            JSONObject body = new JSONObject();
            body.put("license", "LICENSE_PLACEHOLDER");
            body.put("common", common);
            body.put("algorithmList", algorithmList);
            body.put("areaLevel", 3);
            body.put("areaList", areaList);
            // The body is encoded with the platform default charset, since getBytes() is given no
            // charset.
            request.body = body.toString().getBytes();
            AppContext.getHttpClient().enqueue(request, new TaskWrapper(this, 23));
        } catch (Throwable e) {
            ((ModelLoader) this.target).enabled = false;
            CameraUtils.logThrowable("ModelLoader", e);
        }
    }

    /**
     * Runs queued tasks one after another on the calling thread. State 4 marks a drain in
     * progress, and state 1 marks the queue as idle.
     */
    public void drainQueue() {
        boolean hasSetRunning = false;
        boolean interruptedDrainingQueue = false;

        try {
            while (true) {
                Runnable nextToRun;
                synchronized (((SequentialExecutor) this.target).queue) {
                    // The running state is claimed under the queue lock only on the first pass. A
                    // second drainer that sees state 4 returns at once, so at most one thread
                    // drains. runCount grows by one per successful claim.
                    if (!hasSetRunning) {
                        SequentialExecutor executor = (SequentialExecutor) this.target;
                        if (executor.state == 4) {
                            return;
                        }
                        executor.runCount += 1L;
                        executor.state = 4;
                        hasSetRunning = true;
                    }
                    nextToRun = (Runnable) ((SequentialExecutor) this.target).queue.poll();
                    // Going back to state 1 happens under the same lock as the empty poll. A task
                    // enqueued after this point therefore sees the idle state rather than a
                    // drainer about to quit.
                    if (nextToRun == null) {
                        ((SequentialExecutor) this.target).state = 1;
                        return;
                    }
                }

                // Each task's interrupt flag is cleared before the next task starts, so one task's
                // interrupt does not reach the next. Any interrupt seen is restored in finally.
                interruptedDrainingQueue |= Thread.interrupted();
                try {
                    // The task runs outside the lock so that other threads can enqueue meanwhile.
                    // A RuntimeException is logged and draining continues. An Error propagates to
                    // case 10.
                    nextToRun.run();
                } catch (RuntimeException e) {
                    ConfigStore.logWithCause("SequentialExecutor", "Exception while executing runnable " + nextToRun, e);
                }
            }
        } finally {
            if (interruptedDrainingQueue) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0: {
                ConfigHolder configHolder = (ConfigHolder) this.target;
                Object value = configHolder.value;
                return;
            }

            case 1: {
                // The previous callback is stopped before being replaced, so at most one stays
                // active in the shared state.
                SharedState sharedState = SharedState.getInstance();
                CallContext callContext = (CallContext) this.target;
                LocationCallback previous = (LocationCallback) sharedState.value;
                if (previous != null) {
                    previous.onStop();
                }

                // Defaults when the "inout" config is missing: iod false, interval 2000, rgm
                // false, filter_ins true, and an empty scene name.
                JSONObject inout = RemoteConfig.instance.getJson("inout", new JSONObject());
                boolean iod = inout.optBoolean("iod", false);
                int interval = inout.optInt("interval", 2000);
                boolean rgm = inout.optBoolean("rgm", false);
                boolean filterIns = inout.optBoolean("filter_ins", true);
                String osdScene = inout.optString("osd_scene", "");
                Object listener;
                // iod true builds an IodDiscern2Listener, and false an IodDiscernListener. Both are
                // later cast to LocationCallback, so both must implement it.
                if (iod) {
                    IodDiscern2Listener discern2 = new IodDiscern2Listener();
                    listener = discern2;
                    discern2.mode = -1;
                    discern2.state = -1;
                    discern2.ephemerisLoader = new EphemerisLoader();
                    discern2.interval = interval;
                    discern2.rgmEnabled = rgm;
                    discern2.filterIns = filterIns;
                    discern2.sceneName = osdScene;
                } else {
                    IodDiscernListener discern = new IodDiscernListener();
                    listener = discern;
                    discern.running = false;
                    discern.requestPending = false;
                    discern.satelliteListenerRegistered = false;
                    discern.measurementListenerRegistered = false;
                    discern.lastScene = -1;
                    discern.lastConfidence = -1;
                    discern.modelRequest = new ResultDispatcher(discern);
                    discern.satelliteListener = new SatelliteUpdateListener(discern);
                    discern.measurementListener = new GnssMeasurementListener(discern);
                    discern.extraDelay = interval;
                    discern.parkStateEnabled = rgm;
                    discern.fixedModeEnabled = filterIns;
                    discern.sourceTag = osdScene;
                }

                // The new listener is stored before onStart runs, so the call already
                // finds it in the shared state.
                sharedState.value = listener;
                ((LocationCallback) sharedState.value).onStart(callContext);
                return;
            }

            case 2: {
                LocationFilter filter = (LocationFilter) this.target;
                LocationSink sink = filter.sink;
                if (sink != null && sink.connected) {
                    sink.update(3, 2, null);
                }

                // The flag is cleared even when the sink is null or closed and no event was sent.
                filter.notified = false;
                return;
            }

            case 3:
                try {
                    if (((BeaconScanCallback) this.target).scanning) {
                        long now = System.currentTimeMillis();
                        BeaconScanCallback callback = (BeaconScanCallback) this.target;
                        // The scan is restarted only after more than 5000 ms without a report. The
                        // check itself repeats every 10 s.
                        if (now - callback.lastReportTime > 5000L) {
                            BeaconScanner scanner = callback.scanner;
                            if (scanner.leScanner != null && scanner.isReady() && BeaconScanner.hasBleFeature()) {
                                BeaconScanner current = ((BeaconScanCallback) this.target).scanner;
                                // Scanning stops before it restarts with the same callback. A null
                                // filter list means no filters.
                                current.leScanner.stopScan(current.scanCallback);
                                ((BeaconScanCallback) this.target).scanner.leScanner.startScan(
                                        null,
                                        new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(),
                                        ((BeaconScanCallback) this.target).scanner.scanCallback);
                            }
                        }

                        Handler handler = ((BeaconScanCallback) this.target).handler;
                        if (handler != null) {
                            // The re-post lies inside the try, so an exception from the restart
                            // also ends the 10 s cycle. No re-post happens once scanning is false.
                            handler.postDelayed(this, 10000L);
                        }
                    }
                } catch (Exception ignored) {
                }
                return;

            case 4: {
                CellMonitor monitor = (CellMonitor) this.target;
                monitor.phoneStateListener = new PhoneStateAdapter(monitor, 0);
                return;
            }

            case 5: {
                FlingController controller = (FlingController) this.target;
                View view = controller.view;
                FlingState state = controller.state;
                if (controller.running) {
                    // The first frame seeds the timing. endTime -1 keeps the end check below from
                    // firing until an end time is set.
                    if (controller.firstFrame) {
                        controller.firstFrame = false;
                        long startTime = state.startTime = AnimationUtils.currentAnimationTimeMillis();
                        state.endTime = -1L;
                        state.lastTime = startTime;
                        state.friction = 0.5F;
                    }

                    // The fling stops once a positive end time plus the duration has passed, or
                    // when the controller no longer reports flinging. Without that, it re-posts on
                    // every animation frame.
                    if (state.endTime > 0L && AnimationUtils.currentAnimationTimeMillis() > state.endTime + state.durationMillis
                            || !controller.isFlinging()) {
                        controller.running = false;
                    } else {
                        if (controller.needsCancelTouch) {
                            controller.needsCancelTouch = false;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            // The cancel is sent once, so that the view drops any touch gesture
                            // in progress before programmatic scrolling begins.
                            MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                            view.onTouchEvent(event);
                            event.recycle();
                        }

                        if (state.lastTime == 0L) {
                            // A lastTime of 0 means timing was never seeded, and the step is
                            // refused.
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }

                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float interpolation = state.getInterpolation(now);
                        long elapsed = now - state.lastTime;
                        state.lastTime = now;
                        // The factor 4i(1 - i) is 0 at i = 0 and at i = 1 and peaks at 1 when i =
                        // 0.5. For example, 16 ms elapsed, i = 0.5 and scrollFactor 10 give 160.
                        // The cast truncates toward zero.
                        int delta = (int) (elapsed * (interpolation * 4.0F + -4.0F * interpolation * interpolation) * state.scrollFactor);
                        controller.listView.scrollListBy(delta);
                        Field field = ReflectedField.cachedField;
                        view.postOnAnimation(this);
                    }
                }

                return;
            }

            case 6:
                try {
                    ((DispatchHolder) ((DispatcherLink) ((DelegateHolder) this.target).inner).dispatcher).callContext.release();
                } catch (Throwable ignored) {
                }
                return;

            case 7:
                ((FragmentManagerHolder) this.target).getClass();
                // This case always throws.
                throw new IllegalStateException("FragmentManager has not been attached to a host.");

            case 8: {
                OfflineDownloader downloader = (OfflineDownloader) this.target;
                // getAndSet(null) lets only one caller claim the pending runnable. Only that
                // caller removes it from the handler, so repeated runs do nothing.
                if (((PendingCompleter) downloader.third).completer.getAndSet(null) != null) {
                    ((Handler) downloader.first).removeCallbacks((PendingCompleter) downloader.third);
                }

                return;
            }

            case 9:
                ((Runnable) this.target).run();
                return;

            case 10:
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    // After an Error the executor returns to idle state 1 under the queue lock, so
                    // a later submission can start a new drain. The Error is then rethrown.
                    synchronized (((SequentialExecutor) this.target).queue) {
                        ((SequentialExecutor) this.target).state = 1;
                    }

                    throw e;
                }

            case 11: {
                String commonParameter = "";
                // The target is another runner, the one built by case 12, whose own target is the
                // CloudUpdateRequest.
                CloudUpdateRequest updateRequest = (CloudUpdateRequest) ((TaskRunner) this.target).target;
                CameraUtils.logVerbose("loccldreqer", "start net request");
                AmapLocation lastLocation = CommandDispatcher.lastLocation;
                double latitude;
                double longitude;
                // Without a last location, 0.0 is sent for both latitude and longitude.
                if (lastLocation != null) {
                    latitude = lastLocation.latitude;
                    longitude = lastLocation.longitude;
                } else {
                    latitude = 0.0D;
                    longitude = 0.0D;
                }

                HashMap params = new HashMap();
                params.put("imei", "");
                params.put("deviceMac", String.valueOf(0L));
                params.put("lon", String.valueOf(longitude));
                params.put("lat", String.valueOf(latitude));
                params.put("city_code", Environment.getAdcode());
                ((CellProvider) AppContext.services.getTelephony()).getClass();
                SystemTelephonyProvider telephony = SystemTelephonyProvider.INSTANCE;
                params.put("client_network_class", String.valueOf(telephony.getNetworkType()));
                String module = "&update_mode=2&&module={\"" + CloudUpdateRequest.moduleName()
                        + "\":{\"version\":\"123456\",\"csversion\":\"1004\"}}";
                StringBuilder url = new StringBuilder("https://aloc-control-plus.amap.com/aloc/updatable?dversion=12&sver=150&biz=20")
                        .append(module);

                try {
                    StringBuilder common = new StringBuilder();
                    common.append("model=");
                    common.append(Environment.getModel());
                    common.append("&brand=");
                    common.append(Environment.getBrand());
                    common.append("&osinfo=");
                    common.append("android".concat(Environment.getOsType()));
                    common.append("&osVer=");
                    common.append(Environment.getOsVersion());
                    common.append("&appName=");
                    common.append(Environment.getAppName());
                    common.append("&packageName=");
                    common.append(Environment.getPackageName());
                    common.append("&diu=");
                    common.append("");
                    common.append("&imsi=");
                    common.append("");
                    common.append("&productVerion=");
                    common.append(Environment.getProductVersion());
                    common.append("&colVer=");
                    common.append(Environment.colVer);
                    common.append("&utdid=");
                    common.append(Environment.getUtdid());
                    common.append("&adiu=");
                    common.append(Environment.getAdiu());
                    common.append("&sn=");
                    common.append("");
                    common.append("&oaid=");
                    common.append(Environment.getOaid());
                    common.append("&networkOperator=");
                    ((CellProvider) AppContext.services.getTelephony()).getClass();
                    common.append(telephony.getNetworkOperator());
                    common.append("&src=");
                    common.append(Environment.getProductName());
                    common.append("&license=");
                    common.append(Environment.getLicense());
                    common.append("&productId=");
                    common.append(Environment.productId);
                    common.append("&mapkey=");
                    common.append(Environment.getMapKey());
                    // HashMap iteration order is unspecified, so these parameters can appear in
                    // any order.
                    Iterator paramIterator = params.entrySet().iterator();

                    while (paramIterator.hasNext()) {
                        Map.Entry param = (Map.Entry) paramIterator.next();
                        common.append("&");
                        common.append((String) param.getKey());
                        common.append("=");
                        common.append((String) param.getValue());
                    }

                    // The parameter string is encrypted, then encoded to a string, then
                    // URL-encoded. Any failure leaves commonParameter empty, and the request is
                    // still sent.
                    String encoded = URLEncoder.encode(
                            Base64Codec.encode(AppContext.cipher.encrypt(common.toString().getBytes("UTF-8"), 1)),
                            "UTF-8");
                    commonParameter = Environment.productId == 8 ? encoded + "&sourcefrom=loadrunner_test" : encoded;
                } catch (Exception ignored) {
                }

                String requestUrl = url.append("&commonparmeter=" + commonParameter).toString();
                // Result codes: -1 when there is no response; the HTTP code when it is not 200; -2
                // for a null body; -3 when gunzip fails; -4 when parsing fails; -100 for any
                // Throwable; 200 only after the new config is stored.
                int resultCode = -1;

                try {
                    SdkRequest httpRequest = new SdkRequest();
                    httpRequest.putAppKeys();
                    ((HashMap) httpRequest.headers).put("et", "111");
                    ((HashMap) httpRequest.headers).put("Accept-Encoding", "gzip");
                    httpRequest.url = requestUrl;
                    httpRequest.body = new byte[2];
                    HttpResponse response = AppContext.getHttpClient().execute(httpRequest);
                    if (response != null) {
                        resultCode = response.statusCode;
                        if (resultCode == 200) {
                            byte[] responseBody = (byte[]) response.body;
                            if (responseBody == null) {
                                resultCode = -2;
                            } else {
                                byte[] unzipped = null;
                                try {
                                    unzipped = AddressFormatter.gunzip(responseBody);
                                } catch (Exception e) {
                                    CameraUtils.logWarningWithCause("loccldreqer", "gzip error", e);
                                }

                                if (unzipped == null) {
                                    resultCode = -3;
                                } else {
                                    JSONObject cloudConfig = CloudUpdateRequest.parseResponse(
                                            new String(unzipped, StandardCharsets.UTF_8).intern());
                                    if (cloudConfig == null) {
                                        resultCode = -4;
                                    } else {
                                        RemoteConfig snapshot = RemoteConfig.instance;
                                        String key = snapshot.key;
                                        ReentrantReadWriteLock lock = snapshot.lock;
                                        // The config field and its persisted copy change together
                                        // under the write lock. publish runs after the unlock, so
                                        // listeners are not called while the lock is held.
                                        lock.writeLock().lock();

                                        try {
                                            snapshot.config = cloudConfig;
                                            Prefs.putString(key, cloudConfig.toString());
                                        } finally {
                                            lock.writeLock().unlock();
                                        }

                                        snapshot.publish(1, cloudConfig);
                                        snapshot.loaded = true;
                                        // The interval is updated only while periodic updates are
                                        // on, meaning a positive interval. A value of 0 or less
                                        // stays as it is.
                                        if (updateRequest.interval > 0L) {
                                            // The server value "p" defaults to 10800000 ms and is
                                            // clamped to at least 300000 ms. For example, p =
                                            // 60000 becomes 300000.
                                            updateRequest.interval = Math.max(300000L, snapshot.getLong("p", 10800000L));
                                        }

                                        resultCode = 200;
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    CameraUtils.logThrowable("loccldreqer", e);
                    resultCode = -100;
                }

                CameraUtils.logDebug("loccldreqer", "cloud update:" + resultCode);
                return;
            }

            case 12: {
                // The network request runs on a background thread. Rescheduling does not wait for
                // its result.
                BackgroundExecutor.get().execute(new TaskRunner(this, 11));
                CloudUpdateRequest updateRequest = (CloudUpdateRequest) this.target;
                long interval = updateRequest.interval;
                if (updateRequest.enabled && interval > 0L) {
                    // Removing before posting leaves at most one pending run.
                    updateRequest.scheduler.removeCallbacksIfAlive(updateRequest.task);
                    updateRequest.scheduler.postDelayedIfAlive(updateRequest.task, interval);
                }

                return;
            }

            case 13:
                ((ListenableFuture) this.target).cancel(true);
                return;

            case 14: {
                ReferenceHolder refHolder = (ReferenceHolder) this.target;
                refHolder.callback = null;
                refHolder.reference = null;
                return;
            }

            case 15: {
                LocationSink sink = (LocationSink) this.target;
                if (sink.started) {
                    boolean fixed = sink.fixed;
                    // The step matches the repost period of 1 s when fixed and 5 s otherwise, so
                    // retryCount grows by roughly one per elapsed second. The count is not reset
                    // here.
                    int step = fixed ? 1 : 5;
                    int retryCount = sink.retryCount + step;
                    sink.retryCount = retryCount;
                    int eventId;
                    if (fixed) {
                        eventId = 100780;
                    } else {
                        eventId = 100790;
                    }

                    // Buckets: below 2, below 5, below 30, below 60, and the rest add 1 to 5 to
                    // the base. For example, an unfixed first tick makes retryCount 5, which
                    // reports 100793.
                    if (retryCount < 2) {
                        eventId++;
                    } else if (retryCount < 5) {
                        eventId += 2;
                    } else if (retryCount < 30) {
                        eventId += 3;
                    } else if (retryCount < 60) {
                        eventId += 4;
                    } else {
                        eventId += 5;
                    }

                    Metrics.record(eventId);
                    DispatchHolder handler = sink.handler;
                    if (handler != null) {
                        handler.postDelayedIfAlive(sink.tick, sink.fixed ? 1000L : 5000L);
                    }
                }

                return;
            }

            case 16:
                CameraUtils.logVerbose("FenceLoader", "run task" + ((FenceTask) this.target).name);

                try {
                    if (((FenceTask) this.target).firstLocation == null) {
                        CameraUtils.logError("FenceLoader", "no first loc");
                    } else {
                        FenceTask fenceTask = (FenceTask) this.target;
                        boolean blank = AddressFormatter.isBlank(fenceTask.resolvePath(
                                fenceTask.useCity() ? Environment.getAdcode().concat("fence.blds") : "fence.blds"));
                        File cacheFile = fenceTask.cacheFile;
                        // The cached file is discarded only when it exists and the resolved path
                        // is not blank.
                        if (cacheFile != null && cacheFile.exists() && !blank) {
                            FenceTask current = (FenceTask) this.target;
                            current.discard(current.cacheFile);
                        }

                        FenceTask current = (FenceTask) this.target;
                        // A city-based fence needs a non-blank adcode other than "0". The loading
                        // flag stops a second load from being queued while one is pending.
                        if ((!current.useCity() || !AddressFormatter.isBlank(Environment.getAdcode())
                                && !"0".equals(Environment.getAdcode())) && !current.loading) {
                            // The flag is set before the post, so a rerun cannot queue a second
                            // load in between.
                            current.loading = true;
                            String cityCode = current.useCity() ? Environment.getAdcode() : "";
                            synchronized (current) {
                                DispatchHolder handler = current.handler;
                                if (handler != null) {
                                    handler.postIfAlive(new FenceLoadTask(current, cityCode, "fence.blds", 3));
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    CameraUtils.logThrowable("FenceLoader", e);
                }

                return;

            case 17:
                flushEstimators();
                return;

            case 18:
                try {
                    ((CollectionHolder) this.target).worker.thread.quit();
                } catch (Throwable e) {
                    CameraUtils.logThrowable("CollectionManager", e);
                }

                return;

            case 19: {
                // The status code and message change only when both the record and its scan are
                // present. The report and the send below happen either way.
                Analytics.INSTANCE.record("nllt");
                ((CellReporter) this.target).report(100098);
                CellReporter reporter = (CellReporter) this.target;
                CellRecord cellRecord = reporter.record;
                if (cellRecord != null) {
                    CellScan scan = cellRecord.scan;
                    if (scan != null) {
                        StatusHolder statusHolder = scan.status;
                        String stamp = String.valueOf(reporter.stamp);
                        statusHolder.code = 6;
                        statusHolder.message = stamp;
                    }
                }

                ((CellReporter) this.target).lock.readLock().lock();

                try {
                    if (((CellReporter) this.target).handler != null) {
                        ((CellReporter) this.target).handler.sendEmptyMessage(2);
                    }
                } finally {
                    ((CellReporter) this.target).lock.readLock().unlock();
                }

                return;
            }

            case 20:
                ((CellUpdater) this.target).lock.readLock().lock();

                try {
                    // The handler is checked and used within one read-lock hold.
                    if (((CellUpdater) this.target).handler != null) {
                        ((CellUpdater) this.target).handler.sendEmptyMessage(3);
                    }
                } finally {
                    ((CellUpdater) this.target).lock.readLock().unlock();
                }

                return;

            case 21:
                reportLocationStatus();
                return;

            case 22: {
                LogWriter writer = (LogWriter) this.target;
                // Once the writer is closed, nothing is written and the 60 s flush cycle stops.
                if (!writer.closed) {
                    if (writer.dirty) {
                        StringBuilder builder = new StringBuilder();
                        Iterator entries = writer.pending.iterator();

                        while (entries.hasNext()) {
                            builder.append(StringCodec.encode(((LogEntry) entries.next()).toString())).append('\n');
                        }

                        String content = builder.toString();
                        // Blank content is skipped, so an empty pending list leaves the file
                        // untouched. dirty is still cleared.
                        if (!AddressFormatter.isBlank(content)) {
                            AddressFormatter.writeText(writer.file, content);
                        }

                        writer.dirty = false;
                    }

                    DispatchHolder handler = writer.handler;
                    if (handler != null) {
                        handler.postDelayedIfAlive((TaskRunner) writer.flushTask, 60000L);
                    }
                }

                return;
            }

            case 23: {
                Object pending;
                // The swap happens under the lock, and setValue runs only after the lock is released.
                synchronized (((LiveData) this.target).dataLock) {
                    pending = ((LiveData) this.target).pendingData;
                    ((LiveData) this.target).pendingData = LiveData.NOT_SET;
                }

                ((LiveData) this.target).setValue(pending);
                return;
            }

            case 24: {
                ResettableCounter resettable = (ResettableCounter) this.target;
                // All three fields are reset before flush, so flush sees the cleared state.
                resettable.count = 0;
                resettable.time = 0L;
                resettable.enabled = false;
                resettable.flush();
                return;
            }

            case 25:
                requestModelData();
                return;

            case 26:
                try {
                    ((UploadManager) ((UploadTask) this.target).manager).throttle();
                } catch (Throwable e) {
                    CameraUtils.logThrowable("UploadManager", e);
                }

                return;

            case 27:
                ((UploadScheduler) this.target).process();
                return;

            case 28: {
                UploadState uploadState = (UploadState) ((UploadTask) this.target).manager;
                ((WifiSource) AppContext.services.getWifiSource()).getClass();
                ApRecord apRecord = LazyWifiProvider.INSTANCE.getConnectedAp();
                if (apRecord != null) {
                    // -1 marks that no connected AP was read. The null record is still
                    // submitted.
                    uploadState.lastTime = apRecord.timeMs;
                } else {
                    uploadState.lastTime = -1L;
                }

                SdkRequest.getInstance().submit(apRecord);
                return;
            }

            default: {
                // Any taskId without its own case expects a String target. The stored key changes
                // only when the value is valid and differs from the current key.
                String value = (String) this.target;
                if (Environment.isValidKey(value) && !value.equals(Environment.key)) {
                    Environment.key = value;
                }
                return;
            }
        }
    }
}
