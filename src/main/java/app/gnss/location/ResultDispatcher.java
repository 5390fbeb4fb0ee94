/*
 * Routes each fix given to FixCallback.onFix to one of six targets, chosen by the constructor
 * used. kind records the choice, and each constructor passes its own code to the superclass. Kind
 * 0 forwards to IodDiscernListener.onLocation with metrics. Kind 1 notifies the LocationCallback
 * in SharedState and sets an IodStateHolder's near or far state. Kind 2 stores a GPS status fix
 * and reports its text. Kind 3 filters network fixes for jumps, then submits, publishes and counts
 * them. Kind 4 hands valid fixes to a LocationSink session. Kind 5 caches the last valid fix and
 * its time.
 */
package app.gnss.location;

import android.os.SystemClock;

import callback.FixCallback;
import location.command.CommandDispatcher;
import app.core.DispatchHolder;
import iod.GpsStatusHolder;
import iod.IodStateHolder;
import location.ExtLocation;
import common.AddressFormatter;
import camerax.utils.CameraUtils;
import metrics.Metrics;
import netloc.NetLocationHolder;
import report.ReportSink;
import sink.LastLocationHolder;
import locsink.LocationSink;
import sink.SinkHolder;
import sink.SinkSession;
import app.location.filter.FilterFlags;
import app.location.event.DispatchTask;

import com.amap.location.support.bean.location.AmapLocation;

public final class ResultDispatcher extends FixCallback {
    /**
     * Its runtime type matches kind, because onFix casts by kind. Both are final and are only set
     * together in the constructors.
     */
    public final Object target;
    public final int kind;

    public ResultDispatcher(IodDiscernListener callback) {
        // Each constructor passes a different power of two to FixCallback: 32, 2, 256, 1, 64 or 8.
        super(32);
        this.kind = 0;
        this.target = callback;
    }

    public ResultDispatcher(IodStateHolder holder) {
        super(2);
        this.kind = 1;
        this.target = holder;
    }

    public ResultDispatcher(GpsStatusHolder holder) {
        super(256);
        this.kind = 2;
        this.target = holder;
    }

    public ResultDispatcher(NetLocationHolder holder) {
        super(1);
        this.kind = 3;
        this.target = holder;
    }

    public ResultDispatcher(SinkHolder holder) {
        super(64);
        this.kind = 4;
        this.target = holder;
    }

    public ResultDispatcher(LastLocationHolder holder) {
        super(8);
        this.kind = 5;
        this.target = holder;
    }

    @Override
    public final void onFix(ExtLocation result) {
        // Reused: first holds the filter code, later the source type of the published fix.
        int netCode;
        String extractAmapInfo;
        switch (this.kind) {
            case 0:
                if (result != null) {
                    // 100824 counts each non-null fix and 100825 those of source type 1. The
                    // listener is called even with null.
                    Metrics.record(100824);
                    if (result.getSourceType() == 1) {
                        Metrics.record(100825);
                    }
                }

                ((IodDiscernListener) this.target).onLocation(result, false);
                break;

            case 1: {
                IodStateHolder iodHolder = (IodStateHolder) this.target;
                // SharedState.value must be null or a LocationCallback, or this cast throws. It is
                // notified even for a null fix.
                LocationCallback callback = (LocationCallback) SharedState.getInstance().value;
                if (callback != null) {
                    callback.onLocation(result, true);
                }
                AmapLocation last = CommandDispatcher.lastLocation;
                // Without both locations the state is left as is. Otherwise the int distance picks
                // the state: with threshold 500, a distance of 730 gives farState and keeps 730,
                // while 120 gives nearState and stores 0.
                if (last != null && result != null) {
                    iodHolder.distance = (int) AddressFormatter.distance(last.latitude, last.longitude, result.latitude, result.longitude);
                    if (iodHolder.distance >= iodHolder.distanceThreshold) {
                        iodHolder.state = iodHolder.farState;
                    } else {
                        iodHolder.state = iodHolder.nearState;
                        iodHolder.distance = 0;
                    }
                }
                break;
            }

            case 2:
                if (result != null) {
                    ((GpsStatusHolder) this.target).lastLocation = result;
                    // Bytes come from the platform default charset.
                    Metrics.report(result.statusText.getBytes(), 102138);
                }

                break;

            case 3:
                // Formatted from the incoming fix before any filtering, so the logs and reports
                // below show the fix as received.
                extractAmapInfo = AddressFormatter.format(result, "");
                if (result != null && result.isValid()) {
                    NetLocationHolder holder = (NetLocationHolder) this.target;
                    // While filtering is set, the jump filter is skipped. Only an existing
                    // baseline is overwritten with the new fix; a null baseline stays null.
                    if (!holder.filtering) {
                        // If result.time differs from this after filtering, the fix was replaced by
                        // the stored one.
                        long inputTime = result.time;
                        FilterState filter = holder.filterState;

                        // suppress jumpy network fixes, result may fall back to the last accepted one
                        synchronized (filter) {
                            // The code is reset on each pass. It stays -1 when the fix is accepted
                            // and becomes 1 to 5 to name why it was replaced.
                            if (filter.active) {
                                filter.code = -1;
                                // The first fix after activation only starts the clock and passes
                                // unchanged. It does not become the baseline.
                                if (filter.startTime == 0L) {
                                    filter.startTime = SystemClock.elapsedRealtime();
                                } else {
                                    filterCheck:
                                    {
                                        // With no baseline, fixes pass unchanged for 10 s after
                                        // startTime. After that, the next fix becomes the baseline
                                        // through the else branch.
                                        if (filter.lastLoc == null) {
                                            if (SystemClock.elapsedRealtime() - filter.startTime < 10000L) {
                                                break filterCheck;
                                            }
                                        }

                                        ExtLocation previous = filter.lastLoc;
                                        // Comparison runs only if both fixes pass AmapLocation.isUsable;
                                        // otherwise the new fix becomes the baseline.
                                        if (previous != null && AmapLocation.isUsable(previous) && AmapLocation.isUsable(result)) {
                                            // The same timestamp with accuracy under 300 is the
                                            // same fix again, so it passes and nothing changes.
                                            if (result.time != filter.lastLoc.time || !(result.accuracy < 300.0F)) {
                                                // GPS fixes and changes of source type are accepted
                                                // at once as the new baseline. A different area code
                                                // is accepted in the final else.
                                                if (result.provider.equals("gps")) {
                                                    filter.lastChangeTime = SystemClock.elapsedRealtime();
                                                    filter.lastLoc = result;
                                                } else if (result.sourceType != filter.lastLoc.sourceType) {
                                                    filter.lastChangeTime = SystemClock.elapsedRealtime();
                                                    filter.lastLoc = result;
                                                } else if (AddressFormatter.isSpecialArea(result.areaCode) || result.areaCode.equals(filter.lastLoc.areaCode)) {
                                                    double distance = filter.lastLoc.distanceTo(result);
                                                    float oldAcc = filter.lastLoc.accuracy;
                                                    float newAcc = result.accuracy;
                                                    float accDiff = newAcc - oldAcc;
                                                    long now = SystemClock.elapsedRealtime();
                                                    long tdiff = now - filter.lastChangeTime;
                                                    // Low accuracy: new at least 300 after old at most
                                                    // 100, or both at least 300. The first such fix
                                                    // starts lowAccTime, and one more than 30 s later is
                                                    // accepted. Otherwise a fix is accepted only 30 s
                                                    // after lastChangeTime, else code 1. Example: old
                                                    // 80, new 400, tdiff 12000 gives code 1 and the old
                                                    // fix.
                                                    if (oldAcc <= 100.0F && newAcc >= 300.0F || oldAcc >= 300.0F && newAcc >= 300.0F) {
                                                        long lowAccTime = filter.lowAccTime;
                                                        if (lowAccTime == 0L) {
                                                            CameraUtils.logVerbose("locfilter", "acc become low or continue low" + filter.lastLoc.toLogString() + ",new:" + result.toLogString());
                                                            filter.lowAccTime = now;
                                                        } else if (now - lowAccTime > 30000L) {
                                                            CameraUtils.logVerbose("locfilter", "delay report new loc" + result.toLogString());
                                                            filter.lastChangeTime = now;
                                                            filter.lastLoc = result;
                                                            filter.lowAccTime = 0L;
                                                            break filterCheck;
                                                        }

                                                        if (tdiff >= 30000L) {
                                                            filter.lastChangeTime = now;
                                                            filter.lastLoc = result;
                                                            filter.lowAccTime = 0L;
                                                        } else {
                                                            CameraUtils.logVerbose("locfilter", "time invaild:" + tdiff);
                                                            filter.code = 1;
                                                        }

                                                        // This is the new fix if it was just accepted, and
                                                        // the old baseline otherwise.
                                                        result = filter.lastLoc;
                                                    } else if (newAcc < 150.0F && oldAcc >= 300.0F) {
                                                        filter.lastChangeTime = now;
                                                        filter.lastLoc = result;
                                                        filter.lowAccTime = 0L;
                                                    } else {
                                                        if (newAcc < 300.0F) {
                                                            filter.lowAccTime = 0L;
                                                        }

                                                        // For a move above 0.1 m and under 10 m, code 2
                                                        // unless accuracy improved by more than 300. If it
                                                        // did, the fix is accepted when old accuracy is at
                                                        // least twice the new, else code 3. Example: old
                                                        // 450, new 100 gives accDiff -350 and ratio 4.5, so
                                                        // it is accepted. Distances of 0.1 m or less go to
                                                        // the speed check.
                                                        if (distance < 10.0 && distance > 0.1) {
                                                            CameraUtils.logVerbose("locfilter", "little shake:" + distance + "m");
                                                            if (accDiff >= -300.0F) {
                                                                filter.code = 2;
                                                                result = filter.lastLoc;
                                                            } else if (newAcc != 0.0F && oldAcc / newAcc >= 2.0F) {
                                                                filter.lastChangeTime = now;
                                                                filter.lastLoc = result;
                                                            } else {
                                                                filter.code = 3;
                                                                result = filter.lastLoc;
                                                            }
                                                        } else if (distance >= 300.0) {
                                                            if (tdiff >= 30000L) {
                                                                filter.lastChangeTime = now;
                                                                filter.lastLoc = result;
                                                            } else {
                                                                CameraUtils.logVerbose("locfilter", "big shake in short time" + distance + ",old:" + filter.lastLoc.toLogString() + ",new:" + result.toLogString());
                                                                filter.code = 4;
                                                                result = filter.lastLoc;
                                                            }
                                                        } else {
                                                            // Metres per whole second times 3.6. Integer
                                                            // division of tdiff makes 4500 ms count as 4 s, so
                                                            // 200 m gives 180 km/h and code 5, while 200 m over
                                                            // 10000 ms gives 72 and is accepted. Under 1000 ms
                                                            // the divisor is 0, so any nonzero distance gives
                                                            // Integer.MAX_VALUE.
                                                            int speedKmh = tdiff > 0L ? (int) (distance * 3.6 / (tdiff / 1000L)) : Integer.MAX_VALUE;
                                                            if (speedKmh < 130) {
                                                                filter.lastChangeTime = now;
                                                                filter.lastLoc = result;
                                                            } else {
                                                                CameraUtils.logVerbose("locfilter", "fast move speed:" + speedKmh + ",dt:" + tdiff + ",old:" + filter.lastLoc.toLogString() + ",new:" + result.toLogString());
                                                                filter.code = 5;
                                                                result = filter.lastLoc;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    filter.lastChangeTime = SystemClock.elapsedRealtime();
                                                    filter.lastLoc = result;
                                                }
                                            }
                                        } else {
                                            filter.lastChangeTime = SystemClock.elapsedRealtime();
                                            filter.lastLoc = result;
                                        }
                                    }
                                }
                            }
                        }

                        // Read under the same lock that the filter writes under.
                        FilterState filter1 = holder.filterState;
                        synchronized (filter1) {
                            netCode = filter1.code;
                        }

                        // A replaced fix is flagged (filtered and Z) and counted. Details are sent
                        // only when the code differs from the previous fix's code.
                        if (result != null && result.time != inputTime) {
                            result.filtered = true;
                            result.Z = true;
                            Metrics.record(100231);
                            CameraUtils.logVerbose("netloc", "net loc filter shake:" + extractAmapInfo);
                            if (netCode != holder.lastCode) {
                                Metrics.report(new StringBuffer("code:").append(netCode).append("|").append(extractAmapInfo).append("|")
                                        .append(AddressFormatter.format(result, "")).toString().getBytes(), 110113);
                            }
                        }

                        // Kept even when the fix passed (code -1), so the first rejection after an
                        // accepted fix is always reported.
                        holder.lastCode = netCode;
                    } else {
                        FilterState filter1 = holder.filterState;
                        synchronized (filter1) {
                            if (filter1.lastLoc != null) {
                                filter1.lastLoc = result;
                            }
                        }
                    }

                    // The stage tag is set after submit and before publish.
                    ReportSink.getInstance().submit(result);
                    // Set on the same object that was just submitted.
                    result.stageTag = "amapnl";
                    holder.publish(result);
                    // The fix is indoor when B is "-1" and W is "3". Only a change updates the
                    // indoor source's locked flag and logs it.
                    boolean indoor = "-1".equals(result.B) && "3".equals(result.W);
                    if (indoor != holder.indoor) {
                        ((FilterFlags) holder.indoorSource.flags).locked = indoor;
                        CameraUtils.logVerbose("SdkLocationStrategy", "updateIndoorStatus:" + indoor);
                        holder.indoor = indoor;
                    }

                    // Metrics by source type: 1 gives 108; 2 gives 100042 and 107; 3 gives 100048
                    // and 107; 4 gives 100044; other values record nothing.
                    netCode = result.getSourceType();
                    if (netCode == 1) {
                        Metrics.record(108);
                        return;
                    }

                    if (netCode == 2) {
                        Metrics.record(100042);
                        Metrics.record(107);
                        return;
                    }

                    if (netCode == 3) {
                        Metrics.record(100048);
                        Metrics.record(107);
                        return;
                    }

                    if (netCode != 4) {
                        return;
                    }

                    Metrics.record(100044);
                    return;
                }

                // Null fixes and fixes failing isValid() are counted and never published.
                Metrics.record(112);
                CameraUtils.logVerbose("netloc", "receive wrong net loc:" + extractAmapInfo);
                break;

            case 4:
                // Null and invalid fixes are dropped without a metric.
                if (result != null && result.isValid()) {
                    LocationSink sink = ((SinkHolder) this.target).sink;
                    if (sink != null) {
                        sink.lastLocation = result;
                        // Overwrites time with the receipt wall-clock time. sink.lastLocation refers
                        // to this same object, so it sees the new time.
                        result.time = System.currentTimeMillis();
                        SinkSession session = sink.session;
                        if (session != null) {
                            DispatchHolder dispatcher = session.dispatcher;
                            if (dispatcher != null) {
                                // Delivery is posted, not run inline. Nothing happens when the
                                // sink, the session or the dispatcher is null.
                                dispatcher.post(new DispatchTask(session, result, 8, false));
                            }
                        }
                    }
                }

                break;

            // Only kind 5 reaches here. Its time is elapsed realtime, unlike the wall-clock time
            // stamped in case 4.
            default:
                if (result != null && result.isValid()) {
                    LastLocationHolder holder = (LastLocationHolder) this.target;
                    holder.location = result;
                    holder.time = SystemClock.elapsedRealtime();
                }
        }

    }
}
