package app.core;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import app.cache.CacheManager;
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
import response.WifiSnapshot;
import scan.CellScan;
import support.ApsLog;
import upload.request.RequestDataBuilder;
import wifi.ApRecord;

import java.util.List;

import app.gnss.location.GnssClockCollector;
import app.gnss.location.GnssSatelliteCollector;
import app.gnss.recorder.GnssRecorder;
import app.location.base.AbstractLocationListener;
import app.location.gnss.LocationController;
import app.location.gnss.LocationModeTask;
import app.location.gnss.LocationTimeoutTask;
import app.location.gnss.MultiplexLocationListener;
import app.location.main.MainLocationHost;
import app.scan.MotionProvider;
import app.thread.CallContext;
import service.LocationService;

import com.amap.api.location.AMapLocation;
import com.amap.location.support.bean.location.AmapLocation;

/**
 * The service core's request engine: runs the GPS request for the core and answers location
 * requests from the newest fix.
 */
public final class ActionEngine extends AbstractLocationListener {
    public final Context context;
    public ApsManager owner;
    public volatile AmapLocation lastGps;
    public LocationController controller;
    // The GNSS raw-signal upload (LocationNetworkManager's collector layout)
    public LocationNetworkManager signals;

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
        c.subListener = new MultiplexLocationListener(c, 0);
        MainLocationHost main = new MainLocationHost();
        main.nested = this;
        c.locListener = new MultiplexLocationListener(main);
        c.signalTask = new LocationTimeoutTask(c, 0);
        c.timeoutTask = new LocationTimeoutTask(c, 1);
        c.recorder = new GnssRecorder((LocationManager) context.getSystemService(Context.LOCATION_SERVICE), looper, c.subListener);
        LocationNetworkManager upload = new LocationNetworkManager();
        upload.lock = new GnssSatelliteCollector(upload);
        upload.listeners = new GnssClockCollector(upload);
        upload.worker = c.handler;
        signals = upload;
        controller = c;
        ((LocationService) AppContext.services.getGnssProvider()).controller = c;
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
        }
    }

    public void stopGps() {
        if (controller != null) {
            controller.removeFromMain();
            signals.stop();
        }
    }

    public void stop() {
        stopGps();
        if (controller != null) {
            // The core's looper may end right after release, so the stop is applied, not posted
            new LocationModeTask(controller, 0, 0L, 0F).run();
        }
    }

    /**
     * The newest fix for a request of type, or null while the sources have none. GPS and fused
     * requests take the GPS fix.
     */
    public AMapLocation locate(String type) {
        AmapLocation gps = lastGps;
        if (("GPS_LOC".equals(type) || "FUSION_LOC".equals(type)) && gps != null && gps.n()) {
            return toPublic(gps);
        }
        if ("GPS_LOC".equals(type)) {
            return null;
        }
        // Network types: the offline database first, then the network locator
        try {
            OfflineDownloader offline = OfflineDownloader.getInstance();
            if (offline.isReady()) {
                ExtLocation fix = offline.obtainSession(wifiScan(), true, null);
                if (fix != null && fix.n()) {
                    return toPublic(fix);
                }
            }
        } catch (Throwable th) {
            ApsLog.error("ApsServiceCore", "offline", th);
        }
        return locateNetwork();
    }

    /**
     * The device's scan, as the offline locator and the request builder read it: the access points
     * with the connected one, the time of the last scan broadcast, and the core's cells.
     */
    public CellScan wifiScan() {
        CellScan scan = new CellScan();
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = wifi == null ? null : wifi.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                ApRecord ap = new ApRecord();
                ap.macLong = AddressFormatter.macToLong(result.BSSID);
                ap.timeMs = System.currentTimeMillis();
                ap.rssiValue = result.level;
                scan.apEntries.add(ap);
            }
        }
        scan.primaryAp = MotionProvider.INSTANCE.getMotionState();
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
    public AMapLocation locateNetwork() {
        CacheManager request = new CacheManager();
        // The locator's host comes from the host table (id 43, as the request URL builder picks)
        DynamicHostConfig.getInstance(context);
        request.url = "https://" + DynamicHostConfig.getHost(43) + "/APS/r";
        try {
            RequestContext fill = new RequestContext();
            RequestDataBuilder.buildRequest(fill, wifiScan(), null, null, null, true, true, false, 127);
            Envelope envelope = new Envelope();
            // The licence part reads the last fix's source type, which only a last fix sets.
            envelope.header = fill.primaryType == null ? null : PayloadConverter.buildLicenseInfo(fill);
            envelope.records = PayloadConverter.buildLocationList(fill);
            envelope.events = PayloadConverter.buildWifiList(fill);
            envelope.notes = PayloadConverter.buildKeyValues(fill);
            envelope.bundle = PayloadConverter.buildRequestBody(fill);
            envelope.labels = PayloadConverter.buildDeviceInfo(fill);
            ProtoRequest job = new ProtoRequest();
            job.body = envelope;
            job.callback = state -> { };
            request.body = ((ResponseBody) Codecs.streamCodec.convertFrom(job)).data;
            WifiSnapshot response = LocationNetworkManager.getInstance(context).request(request);
            if (response == null || response.error != null || !(response.body instanceof byte[])) {
                return null;
            }
            EncodedPayload payload = new EncodedPayload();
            payload.data = (byte[]) response.body;
            // The reply's inflated size comes with it, in the header named like the field
            payload.rawLength = Integer.parseInt((String) ((List) response.headers.get("rawLength")).get(0));
            DocumentResult reply = (DocumentResult) Codecs.protoCodec.convertTo(payload);
            if (reply.result != 1 || reply.values.reports == null || reply.values.reports.isEmpty()) {
                return null;
            }
            Report report = (Report) reply.values.reports.get(0);
            AMapLocation location = new AMapLocation("network");
            location.setLatitude(report.y);
            location.setLongitude(report.x);
            location.setAccuracy((float) report.z);
            location.setTime(System.currentTimeMillis());
            return location;
        } catch (Throwable th) {
            return null;
        }
    }

    public static AMapLocation toPublic(AmapLocation fix) {
        AMapLocation location = new AMapLocation(fix.a);
        location.setLatitude(fix.f);
        location.setLongitude(fix.g);
        location.setAltitude(fix.h);
        location.setSpeed(fix.i);
        location.setBearing(fix.j);
        location.setAccuracy(fix.k);
        location.setTime(fix.d);
        location.setElapsedRealtimeNanos(fix.e);
        return location;
    }

    @Override
    public void onLocationChanged(AmapLocation location) {
        lastGps = location;
        ApsManager owner = this.owner;
        if (location != null && location.n()) {
            LocationEngine.getInstance().record(location);
        }
        if (owner != null && location != null && location.n()) {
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
