package app.core;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import app.cache.SdkRequest;
import app.codec.Codecs;
import app.codec.PayloadConverter;
import app.download.OfflineDownloader;
import app.location.wrapper.LocationNetworkManager;
import app.messages.Envelope;
import app.messages.Report;
import app.net.header.ResponseBody;
import app.wifi.scan.ScanState;
import common.AddressFormatter;
import context.RequestContext;
import engine.LocationEngine;
import location.ExtLocation;
import payload.EncodedPayload;
import replies.DocumentResult;
import request.ProtoRequest;
import response.HttpResponse;
import scan.CellScan;
import support.ApsLog;
import upload.request.RequestDataBuilder;
import wifi.ApRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.gnss.location.GnssClockCollector;
import app.gnss.location.GnssSatelliteCollector;
import app.gnss.location.ResultDispatcher;
import app.gnss.recorder.GnssRecorder;
import app.location.SystemWifiProvider;
import app.location.base.AbstractLocationListener;
import app.location.filter.FilterFlags;
import app.location.filter.LocationFilter;
import app.location.gnss.LocationController;
import app.location.gnss.LocationModeTask;
import app.location.gnss.LocationTimeoutTask;
import app.location.gnss.MultiplexLocationListener;
import app.location.main.MainLocationHost;
import app.location.settings.LocationSettings;
import app.location.token.TaskRunner;
import app.motion.WifiScanListener;
import app.scan.LazyWifiProvider;
import app.settings.SettingsFlags;
import app.state.StateRequest;
import app.thread.CallContext;
import app.tunnel.TaskWrapper;
import app.wifi.WifiScanHolder;
import fence.FenceTask;
import iod.GpsStatusHolder;
import iod.IodStateHolder;
import locsink.LocationSink;
import netloc.NetLocationHolder;
import scene.SceneMonitor;
import service.LocationService;
import sink.LastLocationHolder;
import sink.SinkHolder;
import sink.SinkSession;

import com.amap.api.location.AMapLocation;
import com.amap.location.support.bean.location.AmapLocation;

/**
 * The service core's request engine: runs the GPS request for the core and answers location
 * requests from the newest fix. The network fixes it answers with are published to the fix
 * holders (ResultDispatcher kinds 1 to 5), and the jump filter's answer is the one sent.
 */
public final class ActionEngine extends AbstractLocationListener implements WifiScanListener, StateRequest {
    public final Context context;
    public ApsManager owner;
    public volatile AmapLocation lastGps;
    public LocationController controller;
    // The GNSS raw-signal upload (LocationNetworkManager's collector layout)
    public LocationNetworkManager signals;
    // The holders of the published fixes: SharedState forwarder, status upload, jump filter, 3DMA
    // feed and last-fix keeper
    public final List<ResultDispatcher> fixCallbacks = new ArrayList<>();
    public NetLocationHolder network;
    // The network fix that the jump filter last published (this engine is its listener)
    public volatile ExtLocation lastNetwork;
    // The GNSS session's sink, with its 3DMA detector, and the filter of its GPS fixes
    public LocationSink sink;
    public LocationFilter filter;
    // The Wi-Fi scan steps over the scanner's holder, whose listener and sink this engine is
    public TaskWrapper wifiSteps;
    public WifiScanHolder wifiScans;

    public ActionEngine(Context context) {
        super("ApsServiceCore");
        this.context = context;
    }

    /**
     * Builds the GNSS mode controller on looper and installs it in the GNSS service: the system
     * recorder's fixes pass its listener kind 0, then the main-fix host (kind 4), to this engine.
     * Also builds the raw-signal upload (mode-1 satellite and clock collectors), which runs while
     * the controller is in use.
     */
    public void start(ApsManager owner, Looper looper) {
        this.owner = owner;
        LocationController c = new LocationController();
        c.handler = new DispatchHolder(new CallContext(looper), null);
        c.recorderListener = new MultiplexLocationListener(c, 0);
        MainLocationHost main = new MainLocationHost();
        main.nested = this;
        c.mainListener = new MultiplexLocationListener(main);
        c.locTimeoutTask = new LocationTimeoutTask(c, 0);
        c.reportTask = new LocationTimeoutTask(c, 1);
        c.recorder = new GnssRecorder(looper, c.recorderListener);
        LocationNetworkManager upload = new LocationNetworkManager();
        upload.lock = new GnssSatelliteCollector(upload);
        upload.listeners = new GnssClockCollector(upload);
        upload.worker = c.handler;
        signals = upload;
        controller = c;
        ((LocationService) AppContext.services.getGnssService()).controller = c;

        // The GNSS session: its sink and time-to-fix tick, the 3DMA detector with its fence loader
        // (the fence file in the SDK's folder), and the filter of the GPS fixes
        sink = new LocationSink();
        sink.tick = new TaskRunner(sink, 15);
        SinkSession session = new SinkSession(new FenceTask("fence", new File(AddressFormatter.rootDir), false));
        session.fenceLoader.handler = c.handler;
        session.dispatcher = c.handler;
        sink.session = session;
        SceneMonitor.getInstance().detector = session;
        configure(c.handler.callContext);
        LocationFilter f = new LocationFilter();
        f.sink = sink;
        f.scheduler = c.handler;
        f.resetTask = new TaskRunner(f, 2);
        f.history = new ArrayList();
        f.historyLock = new ReentrantReadWriteLock();
        f.settings = new LocationSettings();
        filter = f;

        network = new NetLocationHolder();
        network.filterState.active = true;
        network.indoorSource.flags = new FilterFlags();
        network.listener = this;
        SinkHolder feed = new SinkHolder();
        feed.sink = sink;
        fixCallbacks.add(new ResultDispatcher(new IodStateHolder()));
        fixCallbacks.add(new ResultDispatcher(new GpsStatusHolder()));
        fixCallbacks.add(new ResultDispatcher(network));
        fixCallbacks.add(new ResultDispatcher(feed));
        fixCallbacks.add(new ResultDispatcher(new LastLocationHolder()));
        for (ResultDispatcher callback : fixCallbacks) {
            AppContext.requestManager.requestUpdates(callback, false, c.handler.callContext);
        }
    }

    /**
     * Builds the Wi-Fi scanner on context and runs its step 0: this engine registers as its
     * listener (the Wi-Fi source's scans) and sink (system state), and the results are read.
     */
    public void startWifiScans(CallContext context) {
        WifiScanHolder holder = new WifiScanHolder((WifiManager) this.context.getSystemService(Context.WIFI_SERVICE), context);
        holder.listener = this;
        holder.sink = this;
        wifiScans = holder;
        // runWifiScan reads only the target, whatever the kind
        wifiSteps = new TaskWrapper(holder, 0);
        wifiSteps.runWifiScan(null, 0, 0, 0);
    }

    // A new scan from the Wi-Fi source: step 2 reads the results again
    @Override
    public void onScanResults(List results, boolean updated) {
        wifiSteps.runWifiScan(null, 2, 0, 0);
    }

    // Connectivity, Wi-Fi state, Wi-Fi network and the scan-always setting
    @Override
    public long getFlags() {
        return 0x9C;
    }

    @Override
    public void notifyEvent(long flag, Object data) {
        wifiSteps.runWifiScan(null, 2, 0, 0);
    }

    /**
     * Sets the GNSS sink up on the core's looper with the cloud config: its handler, tracker and
     * GNSS settings (3DMA, the fix filter). The core runs it again for each new config.
     */
    public void configure(CallContext context) {
        new TaskWrapper(sink, 1).onLooperPrepared(context);
        sink.connected = true;
        sink.session.enabled = SettingsFlags.s3dmaEnable;
    }

    /**
     * A client's GPS request: gps fixes with the satellite part (bit 4, which the controller
     * calls indoor; its no-fix timeout sends "loc-timeout"), at the client's interval.
     */
    public void requestGps(long interval) {
        LocationController c = controller;
        if (c != null) {
            c.mainEnabled = true;
            c.indoorEnabled = true;
            c.setLocationType(interval, 5, 0F);
            signals.start();
            if (!sink.started) {
                sink.started = true;
                sink.fixed = false;
                sink.retryCount = 0;
                sink.handler.postDelayedIfAlive(sink.tick, 5000L);
            }
        }
    }

    public void stopGps() {
        if (controller != null) {
            controller.removeFromMain();
            signals.stop();
            sink.started = false;
            sink.handler.removeCallbacksIfAlive(sink.tick);
        }
    }

    public void stop() {
        stopGps();
        if (controller != null) {
            // The core's looper may end right after release, so the stop is applied, not posted
            new LocationModeTask(controller, 0, 0L, 0F).run();
            for (ResultDispatcher callback : fixCallbacks) {
                AppContext.requestManager.removeUpdates(callback);
            }
            fixCallbacks.clear();
            SceneMonitor.getInstance().detector = new SinkSession(null);
        }
    }

    /**
     * The newest fix for a request of type, or null while the sources have none. GPS and fused
     * requests take the GPS fix.
     */
    public AMapLocation locate(String type) {
        AmapLocation gps = lastGps;
        if (("GPS_LOC".equals(type) || "FUSION_LOC".equals(type)) && gps != null && gps.isValid()) {
            return toPublic(gps);
        }
        if ("GPS_LOC".equals(type)) {
            return null;
        }
        // Step 1 asks for a fresh scan (once the core has started); its results reach the holder
        // (step 2) for the next request
        if (wifiSteps != null) {
            wifiSteps.runWifiScan(null, 1, 0, 0);
        }
        // Network types: the offline database first, then the network locator
        ExtLocation fix = null;
        try {
            OfflineDownloader offline = OfflineDownloader.getInstance();
            if (offline.isReady()) {
                fix = offline.getLocation(wifiScan(), true, null);
            }
        } catch (Throwable th) {
            ApsLog.error("ApsServiceCore", "offline", th);
        }
        if (fix == null || !fix.isValid()) {
            fix = locateNetwork();
        }
        if (fix == null) {
            return null;
        }
        // The holders get it on this looper at once; the client gets what the jump filter passed
        lastNetwork = null;
        AppContext.requestManager.publish(fix);
        ExtLocation published = lastNetwork;
        return published == null ? null : toPublic(published);
    }

    /**
     * The device's scan, as the offline locator and the request builder read it: the access points
     * that the Wi-Fi scanner last read, with the connected one, the time of the last scan
     * broadcast, and the core's cells.
     */
    public CellScan wifiScan() {
        CellScan scan = new CellScan();
        WifiScanHolder scans = wifiScans;
        if (scans != null) {
            for (ScanResult result : scans.results) {
                ApRecord ap = new ApRecord();
                ap.macLong = AddressFormatter.macToLong(result.BSSID);
                // The scan's time (microseconds since boot) on the wall clock
                ap.timeMs = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - result.timestamp / 1000L);
                ap.rssiValue = result.level;
                ap.channelNo = SystemWifiProvider.channelOf(result.frequency);
                ap.ssidText = result.SSID;
                scan.apEntries.add(ap);
            }
        }
        scan.primaryAp = LazyWifiProvider.INSTANCE.getConnectedAp();
        long scanned = ScanState.lastScanMillis;
        if (scanned > 0) {
            scan.scanElapsed = scanned;
            scan.scanStamp = System.currentTimeMillis() - (SystemClock.elapsedRealtime() - scanned);
        }
        ApsManager owner = this.owner;
        if (owner != null && owner.cellTracker != null) {
            scan.cellEntries.addAll(owner.cellTracker.scanCells());
        }
        return scan;
    }

    /**
     * Asks the network locator over the HTTP layer: the request the device scan fills, encoded by
     * the shared codec. Its answer is a compressed Document whose first report holds longitude,
     * latitude and accuracy; a refusal or an undecodable reply (result 25) gives null.
     */
    public ExtLocation locateNetwork() {
        SdkRequest request = new SdkRequest();
        // The locator's host comes from the host table (id 43, as the request URL builder picks)
        DynamicHostConfig.getInstance(context);
        request.url = "https://" + DynamicHostConfig.getHost(43) + "/APS/r";
        try {
            RequestContext fill = new RequestContext();
            RequestDataBuilder.buildRequest(fill, wifiScan(), null, null, null, true, true, false, 127);
            Envelope envelope = new Envelope();
            // The licence part reads the last fix's source type, which only a last fix sets.
            envelope.licenseInfo = fill.primaryType == null ? null : PayloadConverter.buildLicenseInfo(fill);
            envelope.records = PayloadConverter.buildLocationList(fill);
            envelope.wifiList = PayloadConverter.buildWifiList(fill);
            envelope.keyValues = PayloadConverter.buildKeyValues(fill);
            envelope.requestBody = PayloadConverter.buildRequestBody(fill);
            envelope.deviceInfo = PayloadConverter.buildDeviceInfo(fill);
            ProtoRequest job = new ProtoRequest();
            job.body = envelope;
            job.callback = state -> { };
            request.body = ((ResponseBody) Codecs.requestEncoder.convertFrom(job)).data;
            HttpResponse response = LocationNetworkManager.getInstance(context).request(request);
            if (response == null || response.error != null || !(response.body instanceof byte[])) {
                return null;
            }
            EncodedPayload payload = new EncodedPayload();
            payload.data = (byte[]) response.body;
            // The reply's inflated size comes with it, in the header named like the field
            payload.rawLength = Integer.parseInt((String) ((List) response.headers.get("rawLength")).get(0));
            DocumentResult reply = (DocumentResult) Codecs.replyDecoder.convertTo(payload);
            if (reply.result != 1 || reply.values.reports == null || reply.values.reports.isEmpty()) {
                return null;
            }
            Report report = (Report) reply.values.reports.get(0);
            ExtLocation location = new ExtLocation();
            location.latitude = report.latitude;
            location.longitude = report.longitude;
            location.accuracy = (float) report.accuracy;
            location.time = System.currentTimeMillis();
            return location;
        } catch (Throwable th) {
            return null;
        }
    }

    public static AMapLocation toPublic(AmapLocation fix) {
        AMapLocation location = new AMapLocation(fix.provider);
        location.setLatitude(fix.latitude);
        location.setLongitude(fix.longitude);
        location.setAltitude(fix.altitude);
        location.setSpeed(fix.speed);
        location.setBearing(fix.bearing);
        location.setAccuracy(fix.accuracy);
        location.setTime(fix.time);
        location.setElapsedRealtimeNanos(fix.elapsedRealtimeNanos);
        // Zero is the bean's "not reported"
        if (fix.verticalAccuracy > 0) {
            location.setVerticalAccuracyMeters(fix.verticalAccuracy);
        }
        if (fix.speedAccuracy > 0) {
            location.setSpeedAccuracyMetersPerSecond(fix.speedAccuracy);
        }
        if (fix.bearingAccuracy > 0) {
            location.setBearingAccuracyDegrees(fix.bearingAccuracy);
        }
        if (fix instanceof ExtLocation && ((ExtLocation) fix).filtered) {
            // The network filter sent its stored fix in place of the new one
            Bundle extras = new Bundle();
            extras.putBoolean("filtered", true);
            location.setExtras(extras);
        }
        return location;
    }

    @Override
    public void onLocationChanged(AmapLocation location) {
        if (location instanceof ExtLocation) {
            lastNetwork = (ExtLocation) location;
            return;
        }
        lastGps = location;
        ApsManager owner = this.owner;
        if (location != null && location.isValid()) {
            LocationEngine.getInstance().record(location);
            sink.fixed = true;
            filter.processLocation(location);
        }
        if (owner != null && location != null && location.isValid()) {
            owner.onFix(toPublic(location));
        }
    }

    // Secondary fixes and provider switches don't change the core's answers.
    @Override
    public void onSubLocationChanged(AmapLocation location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status) {
        ApsManager owner = this.owner;
        if (owner != null) {
            owner.onStatus(provider, status);
        }
    }
}
