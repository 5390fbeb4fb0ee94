package app.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.telephony.TelephonyManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.download.DownloadConfig;
import app.download.OfflineDownloader;
import app.location.SystemStateProvider;
import app.location.token.TaskRunner;
import app.registry.WifiRegistry;
import app.scan.BleScanner;
import app.scan.LazyWifiProvider;
import app.scan.LazySystemStateProvider;
import app.scan.LazyGnssProvider;
import app.scan.SystemTelephonyProvider;
import app.sensorhub.SystemStateRegistry;
import app.thread.CallContext;
import common.AddressFormatter;
import common.StoragePaths;
import io.flutter.plugin.editing.OfflineSettings;
import metrics.Metrics;
import service.LocationService;
import support.ApsLog;
import tracker.CellTracker;

import wifi.WifiHolder;

/**
 * The location service's core: ServiceBinder builds it, WorkerThread (mode 2) runs its looper and
 * TaskHandler (kind 2) serves the clients' messages on it. A reply carries the code of the
 * request it answers and the location under "loc".
 */
public final class ApsManager {
    public boolean isStarted;
    public boolean isBound;
    public Object locationClient;
    public long startTime;
    public Object lastLocation;
    public String lastError;
    public Handler handler;
    public Context context;
    public HandlerThread workerThread;
    public Messenger messenger;
    // Clients with continuous updates, and their options
    public Map<Messenger, AMapLocationClientOption> listeners;
    public Object gpsProvider;
    public long lastRequestTime;
    public long lastResponseTime;
    public long lastCheckTime;
    // objHash of each client request and whether it is active
    public HashMap<String, Boolean> requestStates;
    public Object cacheManager;
    public boolean firstRequest;
    // Hash of the app's key, computed on the first message
    public String productKey;
    public Object listener;
    public AMapLocationClientOption option;
    public final ArrayList<Messenger> clients = new ArrayList<>();
    public WifiHolder locator;
    public ActionEngine actionEngine;
    public CellTracker cellTracker;
    public final CoreJobs jobs = new CoreJobs();

    /** Lets the bundle unparcel the location and option classes. */
    public void prepareBundle(Bundle bundle) {
        if (bundle != null) {
            bundle.setClassLoader(AMapLocation.class.getClassLoader());
        }
    }

    public static AMapLocationClientOption parseOption(Bundle bundle) {
        return bundle == null ? null : (AMapLocationClientOption) bundle.getParcelable("opt");
    }

    public void applyOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public static void reply(Messenger to, int what, Bundle bundle) {
        if (to == null) {
            return;
        }
        Message message = Message.obtain(null, what);
        message.setData(bundle);
        try {
            to.send(message);
        } catch (Throwable th) {
            ApsLog.error("ApsServiceCore", "reply", th);
        }
    }

    /** Answers a one-time request of type with the newest fix of its sources. */
    public void sendLocation(Messenger replyTo, Bundle bundle, String type) {
        lastRequestTime = System.currentTimeMillis();
        if ("GPS_LOC".equals(type) && actionEngine != null) {
            actionEngine.requestGps(option.interval);
        }
        AMapLocation location = actionEngine == null ? null : actionEngine.locate(type);
        if (location != null) {
            bundle.putParcelable("loc", location);
        }
        int what;
        switch (type) {
            case "GPS_LOC":
                what = 10;
                break;
            case "COARSE_LOC":
                what = 15;
                break;
            case "LBS_LOC":
                what = 16;
                break;
            case "FUSION_LOC":
                what = 17;
                break;
            default:
                what = 18;
                break;
        }
        reply(replyTo, what, bundle);
        lastResponseTime = System.currentTimeMillis();
    }

    /** Sends a fix to every client with continuous updates. */
    public void onFix(AMapLocation location) {
        lastLocation = location;
        for (Messenger to : new ArrayList<>(listeners.keySet())) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("loc", location);
            reply(to, 0, bundle);
        }
    }

    /** Sends a status of the GPS source (e.g. "loc-timeout") to every client with continuous updates. */
    public void onStatus(String status, int code) {
        for (Messenger to : new ArrayList<>(listeners.keySet())) {
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            bundle.putInt("code", code);
            reply(to, 0, bundle);
        }
    }

    /** The first client arrived: start the sources on this looper. */
    public void start() {
        if (isStarted) {
            return;
        }
        isStarted = true;
        startTime = System.currentTimeMillis();
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        // The shared work of the sources runs on the core's looper
        CallContext callContext = new CallContext(looper);
        if (AppContext.looperContext == null) {
            AppContext.looperContext = callContext;
        }
        installServices();
        startScans(callContext);
        // The upload tunnels and the record store of the statistics
        Metrics.start(context, callContext);
        // The SDK's own files (models, data) live under the app's files folder
        AddressFormatter.setWorkDir(context.getFilesDir().getPath(), StoragePaths.getDataDirName());
        OfflineDownloader offline = OfflineDownloader.getInstance();
        if (!offline.isReady()) {
            OfflineSettings settings = new OfflineSettings();
            settings.enabled = true;
            settings.maxAccuracy = 100;
            offline.init(new DownloadConfig(), settings);
        }
        if (actionEngine != null) {
            actionEngine.start(this, looper);
        }
        try {
            // The indoor/outdoor algorithm choice of the "inout" config
            new TaskRunner(callContext, 1).run();
        } catch (Throwable th) {
            ApsLog.error("ApsServiceCore", "start inout", th);
        }
        jobs.start(this, callContext);
    }

    /** The device providers the shared code reads from the registry. */
    public static synchronized void installServices() {
        Services services = AppContext.services;
        if (services.gnssService == null) {
            services.gnssService = new LocationService(LazyGnssProvider.INSTANCE);
        }
        services.systemStateSource = LazySystemStateProvider.INSTANCE;
        services.bluetoothSource = BleScanner.INSTANCE;
        services.wifiSource = LazyWifiProvider.INSTANCE;
        services.telephony = SystemTelephonyProvider.INSTANCE;
        // The Wi-Fi scan step registers its listener and sink into these
        if (services.wifiRegistry == null) {
            services.wifiRegistry = new WifiRegistry();
            services.systemStateRegistry = new SystemStateRegistry();
        }
    }

    /** The device's cells, Wi-Fi scans and system state, watched on the core's looper while it runs. */
    public void startScans(CallContext callContext) {
        cellTracker = new CellTracker((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        cellTracker.start(callContext);
        if (locator != null) {
            locator.start(context, this);
        }
        LazyWifiProvider.INSTANCE.startScanUpdates((WifiRegistry) AppContext.services.wifiRegistry, callContext);
        LazySystemStateProvider.INSTANCE.registerListeners((SystemStateRegistry) AppContext.services.systemStateRegistry, callContext);
        if (actionEngine != null) {
            actionEngine.startWifiScans(callContext);
        }
    }

    public void stopScans() {
        cellTracker.stop();
        if (locator != null) {
            locator.stop(context);
        }
        LazyWifiProvider.INSTANCE.stopScanUpdates((WifiRegistry) AppContext.services.wifiRegistry);
        LazySystemStateProvider.INSTANCE.unregisterListeners((SystemStateRegistry) AppContext.services.systemStateRegistry);
        // The Wi-Fi scanner's listener and sink
        ((WifiRegistry) AppContext.services.wifiRegistry).clear();
        ((SystemStateRegistry) AppContext.services.systemStateRegistry).clear();
    }

    public void release() {
        if (actionEngine != null) {
            actionEngine.stop();
        }
        if (isStarted) {
            stopScans();
        }
        jobs.stop();
        OfflineDownloader.getInstance().shutdown();
        Metrics.stop();
        // The service's end may have cleared the shared context (this looper's) already
        CallContext shared = AppContext.looperContext;
        if (shared == null || shared.looper == Looper.myLooper()) {
            // The GNSS provider's callbacks, the settings observer, the system-state debounce and
            // the Bluetooth result processor run on this looper, which ends with the service
            LazyGnssProvider.INSTANCE.cachedValue = null;
            SystemStateProvider state = (SystemStateProvider) LazySystemStateProvider.INSTANCE.cachedValue;
            if (state != null && state.observerRegistered) {
                context.getContentResolver().unregisterContentObserver(state.settingsObserver);
            }
            LazySystemStateProvider.INSTANCE.cachedValue = null;
            BleScanner.INSTANCE.cachedValue = null;
        }
        listeners.clear();
        clients.clear();
        isStarted = false;
    }

    public static void handleStart(ApsManager manager, Messenger replyTo, Bundle bundle) {
        if (replyTo == null) {
            return;
        }
        AMapLocationClientOption option = parseOption(bundle);
        if (option != null) {
            manager.applyOption(option);
        }
        manager.listeners.put(replyTo, option != null ? option : manager.option);
        if (manager.actionEngine != null) {
            manager.actionEngine.requestGps(manager.listeners.get(replyTo).interval);
        }
    }

    public static void handleStop(ApsManager manager, Messenger replyTo, Bundle bundle) {
        manager.listeners.remove(replyTo);
        if (manager.listeners.isEmpty() && manager.actionEngine != null) {
            manager.actionEngine.stopGps();
        }
    }
}
