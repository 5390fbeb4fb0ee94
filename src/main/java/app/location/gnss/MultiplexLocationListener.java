/*
 * Dispatches location callbacks to one target, chosen by kind in the constructor. Each branch
 * casts target to the type of that kind, so the two must match. Kind 0 (LocationController) feeds
 * the shared callback and mainListener, ranks providers, runs jump detection and resets the indoor
 * timer. Kind 1 (RouteTracker) appends throttled gps track points. Kind 2 (ListenerGroup) fans out
 * to client options. Kind 3 (SignalCollector) sends gps fixes with scan data, and kind 4
 * (MainLocationHost) records last fixes, forwards and uploads. Any other kind is handled as a
 * TrackingHost.
 */
package app.location.gnss;

import app.gnss.location.LocationCallback;
import app.gnss.location.JumpDetector;
import app.gnss.location.SharedState;
import app.gnss.iod.CollectionResult;

import camerax.utils.CameraUtils;

import metrics.Metrics;
import app.util2.PlatformUtils;
import location.ExtLocation;
import app.track.TrackPoint;
import app.route.RouteTracker;
import app.history.RouteState;
import app.packet.LocationPacket;
import common.AddressFormatter;
import app.core.LocationOption;
import app.core.ListenerGroup;
import app.signal.SignalCollector;
import app.scan.LazySystemStateProvider;
import app.scan.LazyWifiProvider;
import app.scan.SystemTelephonyProvider;
import app.tracking.TrackingHost;
import app.tracking.TrackingStats;
import app.location.main.MainLocationHost;
import app.socket.SocketClient;
import app.net.PacketEncoder;
import app.location.base.AbstractLocationListener;
import location.command.CommandDispatcher;

import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * 定位监听器分发
 */
public final class MultiplexLocationListener extends AbstractLocationListener {
    /**
     * Cast to the type for kind in each callback; a mismatch throws ClassCastException.
     */
    public final Object target;
    public final int kind;

    public MultiplexLocationListener(SignalCollector wrapper) {
        super("collection");
        kind = 3;
        this.target = wrapper;
    }

    public MultiplexLocationListener(RouteTracker manager) {
        super("nl-history");
        kind = 1;
        this.target = manager;
    }

    /**
     * The only way to make kinds 0 and 2 or any other kind; no name is passed to the superclass.
     */
    public MultiplexLocationListener(Object manager, int kind) {
        super();
        this.kind = kind;
        this.target = manager;
    }

    public MultiplexLocationListener(MainLocationHost manager) {
        super("alocmain");
        kind = 4;
        this.target = manager;
    }

    public MultiplexLocationListener(TrackingHost manager) {
        super("GnssLocationManager");
        kind = 5;
        this.target = manager;
    }

    @Override
    public void onSubLocationChanged(AmapLocation location) {
        // Kinds 1, 3 and 5 fall to default and ignore sub-locations.
        switch (kind) {
            case 0: {
                LocationController manager = (LocationController) target;
                if (manager.mainEnabled) {
                    // Passed on without a null check, unlike kind 4.
                    manager.mainListener.onSubLocationChanged(location);
                }
                break;
            }
            case 4: {
                MainLocationHost manager = (MainLocationHost) target;
                if (null != location) {
                    if (null != manager.nested) {
                        manager.nested.onSubLocationChanged(location);
                    }

                    CameraUtils.logVerbose("alocmain", "get sub-loc callback:" + MainLocationHost.describe(manager, location));
                }
                break;
            }
            case 2: {
                ListenerGroup manager = (ListenerGroup) target;
                for (LocationOption option : manager.listeners) {
                    if (null != option) {
                        if (null != option.clientOption) {
                            option.clientOption.onSubLocationChanged(location);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public final void onLocationChanged(AmapLocation location) {
        switch (kind) {
            case 0: {
                // Fixes rejected by AmapLocation.isUsable are only logged.
                if (AmapLocation.isUsable(location)) {
                    //抛送数据回调出去
                    LocationCallback callback = (LocationCallback) SharedState.getInstance().value;
                    // The shared callback is null when no provider is set, and the fix then only
                    // goes to the listeners below.
                    if (null != callback) {
                        callback.onGpsLocation(location);
                    }

                    LocationController manager = (LocationController) target;
                    //回调出去
                    if (manager.mainEnabled) {
                        manager.mainListener.onLocationChanged(location);
                    }
                    // Counted only for gps fixes with errorCode == 0 while main forwarding is on. Metric
                    // 102309 is counted as well when the dispatcher scene is 5.
                    if (null != location && "gps".equals(location.provider) && location.errorCode == 0 && manager.mainEnabled) {
                        Metrics.record(102209);

                        if (CommandDispatcher.scene == 5) {
                            Metrics.record(102309);
                        }
                    }

                    String provider = location.provider;
                    // Provider ranking, jump analysis and the indoor loc-timeout timer apply
                    // only to gps, network and indoor fixes.
                    if ("gps".equals(provider) || "network".equals(provider) || "indoor".equals(provider)) {
                        int type;
                        // Once an indoor fix sets Integer.MAX_VALUE, ranking stops until the 5 s
                        // report resets it to -1.
                        if (manager.highestType != Integer.MAX_VALUE) {
                            if ("indoor".equals(provider)) {
                                type = Integer.MAX_VALUE;
                            } else if ("gps".equals(provider)) {
                                // Ranks are gps 5, then network source types 1, 4, 3 and 2 as 4,
                                // 3, 2 and 1, and other sources 0. highestType keeps the maximum,
                                // so source 2 then source 1 ends at 4 and the report records
                                // 100105.
                                type = 5;
                            } else if (location instanceof ExtLocation) {
                                switch (((ExtLocation) location).getSourceType()) {
                                    case 1:
                                        type = 4;
                                        break;
                                    case 2:
                                        type = 1;
                                        break;
                                    case 3:
                                        type = 2;
                                        break;
                                    case 4:
                                        type = 3;
                                        break;
                                    default:
                                        type = 0;
                                        break;
                                }
                            } else {
                                // A network fix that is not an ExtLocation is logged and ranked 0.
                                CameraUtils.logError("locprovider", "unknow provider " + provider);
                                type = 0;
                            }
                            if (manager.highestType < type) {
                                manager.highestType = type;
                            }
                        }

                        // Double-checked lazy creation under JumpDetector.lock; the new detector
                        // gets a SharedState holding an empty list as its history.
                        if (JumpDetector.instance == null) {
                            synchronized (JumpDetector.lock) {
                                if (JumpDetector.instance == null) {
                                    JumpDetector created = new JumpDetector();
                                    SharedState history = new SharedState();
                                    history.value = new LinkedList<>();
                                    created.history = history;
                                    JumpDetector.instance = created;
                                }
                            }
                        }

                        JumpDetector detector = JumpDetector.instance;
                        // Locking the detector makes the lastLocation and pendingLocation update
                        // for each fix one step.
                        synchronized (detector) {
                            try {
                                // Every fix is tagged with its own time as jumpTime before
                                // comparison.
                                location.putExtra("jumpTime", location.time);
                                // lastLocation is the last accepted fix; pendingLocation is a
                                // suspected jump waiting for the next fix to confirm or clear it.
                                AmapLocation last = detector.lastLocation;
                                if (last != null) {
                                    AmapLocation pending = detector.pendingLocation;
                                    AmapLocation reference;
                                    if (pending != null) {
                                        reference = pending;
                                    } else {
                                        reference = last;
                                    }
                                    // Positions are compared as degrees times 1e7, truncated, so
                                    // 39.90000001 and 39.90000009 both become 399000000 and count
                                    // as the same place.
                                    int refLat = (int) (reference.latitude * 1E07);
                                    int refLon = (int) (reference.longitude * 1E07);
                                    int curLat = (int) (location.latitude * 1E07);
                                    int curLon = (int) (location.longitude * 1E07);
                                    if (refLat == curLat && refLon == curLon) {
                                        // A fix at the same position only refreshes the
                                        // reference's jumpTime and changes no detector state.
                                        reference.putExtra("jumpTime", location.time);
                                    } else if (pending != null && JumpDetector.isJumpConfirmed(last, pending, location)) {
                                        // A confirmed jump records a metric by its type, then the
                                        // current fix becomes last and the pending one is cleared.
                                        switch (JumpDetector.getJumpType(detector.pendingLocation)) {
                                            case 1:
                                                Metrics.record(100200);
                                                break;
                                            case 2:
                                                Metrics.record(100201);
                                                break;
                                            case 3:
                                                Metrics.record(100202);
                                                break;
                                            case 4:
                                                Metrics.record(100203);
                                                break;
                                            case 5:
                                                Metrics.record(100204);
                                                break;
                                            case 6:
                                                Metrics.record(100205);
                                                break;
                                            default:
                                                break;
                                        }
                                        detector.recordJump(detector.pendingLocation, location);
                                        detector.lastLocation = location;
                                        detector.pendingLocation = null;
                                    } else {
                                        if (pending != null) {
                                            // An unconfirmed pending fix is accepted as last
                                            // before the current fix is tested against it.
                                            detector.lastLocation = detector.pendingLocation;
                                            detector.pendingLocation = null;
                                        }
                                        // A new jump from last makes the current fix pending;
                                        // otherwise the current fix is accepted.
                                        if (JumpDetector.isJump(detector.lastLocation, location)) {
                                            detector.pendingLocation = location;
                                            detector.recordJump(detector.lastLocation, location);
                                        } else {
                                            detector.lastLocation = location;
                                        }
                                    }
                                } else {
                                    // The first fix seen just becomes the reference.
                                    detector.lastLocation = location;
                                }
                            } catch (Exception e) {
                                // errors in jump analysis are ignored
                            }
                        }

                        // Each ranked fix pushes the loc-timeout task back by 20 s, so that task
                        // runs only after 20 s without such fixes.
                        if (manager.indoorEnabled) {
                            manager.handler.removeCallbacksIfAlive(manager.locTimeoutTask);
                            manager.handler.postDelayedIfAlive(manager.locTimeoutTask, 20000L);
                        }
                    }
                } else {
                    CameraUtils.logError("locprovider", "outdoor loc is null");
                }
                break;
            }
            case 1: {
                // Route points are recorded only for gps fixes with sourceFlags other than 768, in
                // PlatformUtils.mode 2, when the location is not approximate.
                if ((null != location) && ("gps".equals(location.provider)) && location.sourceFlags != 768 && PlatformUtils.mode == 2) {
                    if (!LazySystemStateProvider.INSTANCE.isApproximateLocationAllowed()) {
                        RouteState state = ((RouteTracker) target).state;
                        LinkedList points = state.points;
                        // Stored as degrees times 1e7, rounded, with rounded accuracy; type 1
                        // marks gps points for the scan below.
                        TrackPoint point = new TrackPoint();
                        point.time = location.time;
                        point.longitude = (int) Math.round(location.longitude * 1E07);
                        point.latitude = (int) Math.round(location.latitude * 1E07);
                        point.accuracy = Math.round(location.accuracy);
                        point.type = 1;
                        point.flags = 63;
                        point.status = 0;

                        // Counts the type-1 points and finds the first and last, which the
                        // throttle and gps cap use.
                        Iterator iterator = points.iterator();
                        int gpsCount = 0;
                        TrackPoint firstGps = null;
                        TrackPoint lastGps = null;
                        while (iterator.hasNext()) {
                            TrackPoint item = (TrackPoint) iterator.next();
                            if (item.type == 1) {
                                if (firstGps == null) {
                                    firstGps = item;
                                }
                                gpsCount++;
                                lastGps = item;
                            }
                        }
                        // Appended when there is no earlier gps point, when at least
                        // trackMinIntervalSec has passed, or when the distance is not below
                        // trackMinDistance. With a 10 s limit, a fix 4 s after the last one is
                        // added only if it moved far enough.
                        if (lastGps == null || point.time - lastGps.time >= Metrics.trackMinIntervalSec * 1000L
                                || !(AddressFormatter.distance(point.latitude / 1E07, point.longitude / 1E07,
                                        lastGps.latitude / 1E07, lastGps.longitude / 1E07) < Metrics.trackMinDistance)) {
                            // Both caps can apply to one append: first the oldest gps point goes
                            // when the gps count is at its limit, then the oldest point of any
                            // type when the list is full.
                            if (gpsCount >= Metrics.trackMaxGpsPoints) {
                                points.remove(firstGps);
                            }
                            if (points.size() >= Metrics.trackMaxPoints) {
                                points.removeFirst();
                            }
                            points.add(point);
                            state.dirty = true;
                        }

                        RouteTracker manager = (RouteTracker) target;
                        // latest is updated for every fix that passes the checks, even when no
                        // point was appended.
                        manager.latest = location;
                    }
                }
                break;
            }
            case 2: {
                ListenerGroup manager = (ListenerGroup) target;
                // ListenerGroup.onLocation does its own fan-out here, with 0L, "success" and an
                // empty string.
                manager.onLocation(location, 0L, "success", "");
                break;
            }
            case 3: {
                //only handle gps
                if ((null != location) && ("gps".equals(location.provider)) && ((SignalCollector) target).enabled) {
                    // Mode 1 counts as offline.
                    boolean offline = (PlatformUtils.mode == 1);
                    boolean approximateLocation = LazySystemStateProvider.INSTANCE.isApproximateLocationAllowed();

                    // Collection is skipped offline (mode 1), for sourceFlags == 768, and when the
                    // location is approximate.
                    if (!(offline || location.sourceFlags == 768 || approximateLocation)) {
                        try {
                            // Bounds are exclusive, so a latitude of exactly 90 or a longitude of
                            // exactly 180 is skipped.
                            if ("gps".equalsIgnoreCase(location.provider) && (location.latitude > -90.0 && location.latitude < 90.0 && location.longitude > -180.0 && location.longitude < 180.0)) {
                                SignalCollector wrapper = (SignalCollector) target;
                                if (null != wrapper.handler) {
                                    // Each accepted fix re-arms the 30 s timeout, so timeoutTask
                                    // runs only after 30 s without one.
                                    wrapper.handler.removeCallbacksIfAlive(wrapper.timeoutTask);
                                    wrapper.handler.postDelayedIfAlive(wrapper.timeoutTask, 30000L);
                                }

                                // Flushed before the collection is read for the packet.
                                SignalCollector.flush((SignalCollector) target);

                                wrapper = (SignalCollector) target;
                                // The packet is built only when a sink is set.
                                if (null != wrapper.sink) {
                                    CollectionResult result = wrapper.source.getCollection();
                                    LocationPacket packet = new LocationPacket();
                                    packet.location = location;
                                    packet.items = result.items;
                                    packet.source = ((SignalCollector) target).source.host;
                                    packet.wifiScanAvailable = LazyWifiProvider.INSTANCE.isWifiEnabled() || LazyWifiProvider.INSTANCE.isScanAlwaysAvailable();
                                    packet.count = result.count;
                                    // The dBm value is narrowed to a byte, which holds -128 to
                                    // 127.
                                    packet.signal = (byte) SystemTelephonyProvider.INSTANCE.getSignalDbm();
                                    packet.networkOperator = SystemTelephonyProvider.INSTANCE.getNetworkOperator();
                                    // timestamp and sequence both come from the collector's timer.
                                    packet.timestamp = ((SignalCollector) target).timer.currentTimeMillis();
                                    wrapper = (SignalCollector) target;
                                    packet.sequence = wrapper.timer.tick;

                                    wrapper.sink.accept(location, packet);
                                }
                            }
                        } catch (Throwable th) {
                            // Any failure is logged and swallowed, so one bad packet does not
                            // break dispatch.
                            CameraUtils.logThrowable("SignalWrapper", th);
                        }
                    }
                }
                break;
            }
            case 4: {
                MainLocationHost manager = (MainLocationHost) target;
                if (null != location) {
                    // The static last fixes are set before nested forwarding, so nested listeners
                    // see them already updated.
                    CommandDispatcher.lastLocation = location;
                    if ("gps".equals(location.provider)) {
                        CommandDispatcher.lastGpsLocation = location;
                    }

                    //处理嵌套逻辑
                    if (null != manager.nested) {
                        manager.nested.onLocationChanged(location);
                    }

                    // Counted for every non-null main fix.
                    Metrics.record(100767);

                    String msg = "get main-loc callback:" + AddressFormatter.format(location, "");
                    byte[] content = msg.getBytes();
                    // Sent only when an uploader exists; the same bytes are logged in encoded
                    // form.
                    if (Metrics.uploader != null) {
                        ((SocketClient) Metrics.uploader.client).send(content, 110123, 60000);
                        CameraUtils.logDebug("upwrap", PacketEncoder.encode(content, 110123));
                    }

                    CameraUtils.logVerbose("alocmain", "get main-loc callback:" + MainLocationHost.describe(manager, location));
                }
                break;
            }
            default: {
                TrackingHost manager = (TrackingHost) target;
                // Any kind not matched above, including 5, is treated as a TrackingHost and gets
                // event 1 with the fix.
                manager.dispatchEvent(1, location);

                TrackingStats stats = manager.stats;
                if (null != stats) {
                    stats.lastFix = SystemClock.elapsedRealtime();
                    // 100770 counts fixes within 2 s of start: startedAt 10000 and a fix at 11500
                    // give 1500, so it counts.
                    if (stats.lastFix - stats.startedAt < 2000L) {
                        Metrics.record(100770);
                    }
                }
                break;
            }
        }
    }

    @Override
    public final void onProviderDisabled(String provider) {
        // Kinds 1 and 3 ignore this; the default passes event 4 to the TrackingHost.
        switch (kind) {
            case 0: {
                LocationController manager = (LocationController) target;
                if (manager.mainEnabled) {
                    manager.mainListener.onProviderDisabled(provider);
                }

                // Reported whether or not main forwarding is on.
                Metrics.report(("provider disable:" + provider).getBytes(), 110146);
                break;
            }
            case 1:
                break;
            case 2: {
                ListenerGroup manager = (ListenerGroup) target;
                for (LocationOption option : manager.listeners) {
                    if (null != option) {
                        if (null != option.clientOption) {
                            option.clientOption.onProviderDisabled(provider);
                        }
                    }
                }
                break;
            }
            case 4: {
                MainLocationHost manager = (MainLocationHost) target;
                if (null != manager.nested) {
                    manager.nested.onProviderDisabled(provider);
                }
                break;
            }
            case 3:
                break;
            default: {
                ((TrackingHost) target).dispatchEvent(4, provider);
                break;
            }
        }
    }

    @Override
    public final void onProviderEnabled(String provider) {
        // Mirrors onProviderDisabled, with event 3 for the TrackingHost.
        switch (kind) {
            case 0: {
                LocationController manager = (LocationController) target;
                if (manager.mainEnabled) {
                    manager.mainListener.onProviderEnabled(provider);
                }

                // Reported whether or not main forwarding is on.
                Metrics.report(("provider enable:" + provider).getBytes(), 110145);
                break;
            }
            case 1:
                break;
            case 2: {
                ListenerGroup manager = (ListenerGroup) target;
                for (LocationOption option : manager.listeners) {
                    if (null != option) {
                        if (null != option.clientOption) {
                            option.clientOption.onProviderEnabled(provider);
                        }
                    }
                }
                break;
            }
            case 4: {
                MainLocationHost manager = (MainLocationHost) target;
                if (null != manager.nested) {
                    manager.nested.onProviderEnabled(provider);
                }
                break;
            }
            case 3:
                break;
            default: {
                ((TrackingHost) target).dispatchEvent(3, provider);
                break;
            }
        }
    }

    @Override
    public final void onStatusChanged(String provider, int status) {
        // Unlike the provider callbacks, kind 0 records no metric here; the default passes 2 and 0
        // along with the status.
        switch (kind) {
            case 0: {
                LocationController manager = (LocationController) target;
                if (manager.mainEnabled) {
                    manager.mainListener.onStatusChanged(provider, status);
                }
                break;
            }
            case 1:
                break;
            case 2: {
                ListenerGroup manager = (ListenerGroup) target;
                for (LocationOption option : manager.listeners) {
                    if (null != option) {
                        if (null != option.clientOption) {
                            option.clientOption.onStatusChanged(provider, status);
                        }
                    }
                }
                break;
            }
            case 4: {
                MainLocationHost manager = (MainLocationHost) target;
                if (null != manager.nested) {
                    manager.nested.onStatusChanged(provider, status);
                }
                break;
            }
            case 3:
                break;
            default: {
                ((TrackingHost) target).dispatchStatus(provider, 2, status, 0);
                break;
            }
        }
    }
}
