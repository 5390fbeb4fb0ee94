package app.core;

import android.content.Context;
import android.os.Looper;

import app.location.base.AbstractLocationListener;
import app.scan.SensorHubProvider;
import app.thread.CallContext;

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
    public boolean running;

    public ActionEngine(Context context) {
        super("ApsServiceCore");
        this.context = context;
    }

    /**
     * Starts GPS updates at the core's option interval, delivered on looper. False when the
     * provider refuses, e.g. without a location permission.
     */
    public boolean start(ApsManager owner, Looper looper) {
        this.owner = owner;
        if (owner.option != null) {
            this.interval = owner.option.interval;
        }
        running = SensorHubProvider.INSTANCE.requestGnssUpdates(this, new CallContext(looper));
        return running;
    }

    public void stop() {
        if (running) {
            SensorHubProvider.INSTANCE.removeGpsUpdates(this);
            running = false;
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
        return null;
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
        if (owner != null && location != null && location.n()) {
            owner.onFix(toPublic(location));
        }
    }

    // Secondary fixes, provider switches and status changes don't change the core's answers.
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
    }
}
