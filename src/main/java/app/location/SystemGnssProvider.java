/*
 * Bridges a location-provider interface onto the Android LocationManager. Each register or request
 * method checks location permission, stores the caller's object in a matching last-requested
 * field, then registers the callback object held in this class's own field. The caller's object is
 * kept only for later use, such as restartRequests. Unregister and remove methods detach those
 * same held callbacks whatever argument they get, and system exceptions are logged and caught
 * rather than thrown. toAmapLocation converts a system Location into the library location bean,
 * adjusting its time through timeAlignThreshold and its accuracy and source flags per device.
 */
package app.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.location.GnssMeasurementRequest;
import android.location.Location;
import android.location.LocationManager;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

import java.lang.reflect.Method;

import app.config.RemoteConfig;
import app.core.AppContext;
import camerax.utils.CameraUtils;
import app.navigation.NavMessageRequest;
import app.location.base.AbstractLocationListener;
import app.provider.GnssProviderApi;
import app.provider.NmeaRequest;
import app.stats.GnssRequestTrace;
import app.system.SystemAccess;
import app.thread.CallContext;
import common.AddressFormatter;
import gnss.GnssClockListener;
import gnss.GnssSatelliteListener;
import app.vendor.AccuracyOverrideFlag;
import app.vendor.ApproxLocationFlagHuawei;
import app.vendor.ApproxLocationFlagOther;
import app.vendor.FlAccFlag;

public final class SystemGnssProvider implements GnssProviderApi {

    /**
     * Looper handler passed to the NMEA, navigation-message and non-full-tracking measurement
     * registrations and used to post capability tasks; it has to be set before any of those calls.
     */
    public Handler handler;

    public GnssSatelliteListener satelliteCallback;
    public GnssStatusCallback gnssStatusCallback;
    public MeasurementsCallback measurementsCallback;
    public NavMessageCallback navMessageCallback;
    public NmeaListener nmeaListener;

    public GpsLocationListener gpsListener;
    public PassiveLocationListener passiveListener;

    /** 最后请求的定位 */
    public AbstractLocationListener gnssRequest;
    /** 最后请求的被动 */
    public AbstractLocationListener passiveRequest;
    /** 最后请求的nmea */
    public NmeaRequest nmeaRequest;
    /** 最后请求的rgm */
    public GnssClockListener measurementsRequest;
    /** 最后请求的navm */
    public NavMessageRequest navMessageRequest;
    /**
     * Set true when a measurements registration is attempted and false on unregister;
     * restartRequests reads it to decide whether measurements were running.
     */
    public boolean measurementsActive;

    @Override
    public void restartRequests() {
        removeGnssUpdates(gnssRequest);
        // Captured before unregisterMeasurements because that call clears measurementsActive; read
        // afterwards it would always be false and measurements would never be re-registered.
        boolean wasActive = measurementsActive;
        unregisterMeasurements(measurementsRequest);
        // Re-registration uses the shared AppContext.looperContext, not the context of the first
        // request, and each step is skipped when its stored request is null.
        if (gnssRequest != null) requestGnssUpdates(gnssRequest, AppContext.looperContext);
        if (wasActive && measurementsRequest != null) registerMeasurements(measurementsRequest, AppContext.looperContext);
    }

    @Override
    public void postCapabilityTask() {
        // The device checks run in a fixed order and only the first match posts a task. A device
        // passing both the first and the third check gets only CapabilityTask(3), and a device
        // matching none posts nothing.
        Runnable r = null;
        if (AddressFormatter.isAccuracyLockDevice() && AccuracyOverrideFlag.isSupported()) {
            r = new CapabilityTask(3);
        } else if (AddressFormatter.isFlAccDevice() && FlAccFlag.isSupported()) {
            r = new CapabilityTask(4);
        } else if (AddressFormatter.isHuaweiDevice() && ApproxLocationFlagHuawei.isSupported()) {
            r = new CapabilityTask(5);
        } else if (ApproxLocationFlagOther.isApplicable() && ApproxLocationFlagOther.isSupported()) {
            r = new CapabilityTask(6);
        }
        if (r != null) handler.post(r);
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean registerSatelliteStatus(GnssSatelliteListener callback, CallContext context) {
        // Fine permission is required here; on denial the callback is not stored and false is
        // returned.
        if (!SystemAccess.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            CameraUtils.logError("sysgnssprd",
                    "registerSatelliteStatusCallback: no loc permission");
            return false;
        }
        // The argument is only recorded; registration uses gnssStatusCallback, so when that field
        // is null nothing is registered and false comes back.
        satelliteCallback = callback;
        try {
            if (gnssStatusCallback != null) {
                // 使用全局的 looper，而不是参数中的
                CallContext shared = AppContext.looperContext;
                return SystemAccess.getLocationManager().registerGnssStatusCallback(gnssStatusCallback,
                        new Handler(shared == null || shared.looper == null ? Looper.getMainLooper() : shared.looper));
            }
        } catch (Exception ex) {
            CameraUtils.logErrorWithCause("sysgnssprd", "", ex);
        }
        return false;
    }

    @Override
    public boolean unregisterSatelliteStatus(GnssSatelliteListener callback) {
        // Returns true whether or not anything was registered or the removal threw.
        if (gnssStatusCallback != null)
            try {
                SystemAccess.getLocationManager().unregisterGnssStatusCallback(gnssStatusCallback);
            } catch (Exception ex) {
                CameraUtils.logErrorWithCause("sysgnssprd", "", ex);
            }
        return true;
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean addNmeaListener(NmeaRequest callback, CallContext context) {
        NmeaListener l = nmeaListener;
        if (!SystemAccess.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            CameraUtils.logError("sysgnssprd", "addNmeaListener: no loc permission");
            return false;
        }
        // The request is stored after the permission check but before registering, so it is kept
        // even when nmeaListener is null or registration throws and false is returned.
        nmeaRequest = callback;
        if (l != null)
            try {
                return SystemAccess.getLocationManager().addNmeaListener(l, handler);
            } catch (Exception ex) {
                CameraUtils.logErrorWithCause("sysgnssprd", "", ex);
            }
        return false;
    }

    @Override
    public boolean removeNmeaListener(NmeaRequest callback) {
        NmeaListener l = nmeaListener;
        if (l != null)
            try {
                SystemAccess.getLocationManager().removeNmeaListener(l);
            } catch (Exception ex) {
                CameraUtils.logErrorWithCause("sysgnssprd", "", ex);
            }
        return true;
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean registerMeasurements(GnssClockListener callback, CallContext context) {
        MeasurementsCallback m = measurementsCallback;
        if (!SystemAccess.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            CameraUtils.logError("sysgnssprd",
                    "registerGnssMeasurementsCallback: no loc permission");
            return false;
        }
        measurementsRequest = callback;
        boolean r = false;
        // SDK_INT > 24 means API 25 and up; on older releases, or without measurementsCallback,
        // the request is still stored but false is returned.
        if (Build.VERSION.SDK_INT > 24 && m != null)
            try {
                // Full tracking needs API 31 and the remote flag gnss_full_tracking, which
                // defaults to false; that path delivers through SystemAccess's executor instead of
                // handler.
                if (Build.VERSION.SDK_INT >= 31 && RemoteConfig.instance.getBoolean("gnss_full_tracking", false)) {
                    r = SystemAccess.getLocationManager().registerGnssMeasurementsCallback(
                            new GnssMeasurementRequest.Builder().setFullTracking(true).build(),
                            SystemAccess.getExecutor(), m);
                    measurementsActive = true;
                    CameraUtils.logVerbose("sysgnssprd", "request rgm full");
                } else {
                    measurementsActive = true;
                    r = SystemAccess.getLocationManager().registerGnssMeasurementsCallback(m, handler);
                    CameraUtils.logVerbose("sysgnssprd", "request rgm");
                }
                return r;
            } catch (Exception ex) {
                CameraUtils.logErrorWithCause("sysgnssprd", "", ex);
            }
        return r;
    }

    @Override
    public boolean unregisterMeasurements(GnssClockListener callback) {
        MeasurementsCallback m;
        // Cleared before the API and null checks, so the state reads inactive even when no system
        // call is made.
        measurementsActive = false;
        if (Build.VERSION.SDK_INT > 24 && (m = measurementsCallback) != null) {
            try {
                SystemAccess.getLocationManager().unregisterGnssMeasurementsCallback(m);
                CameraUtils.logVerbose("sysgnssprd", "remove rgm");
            } catch (Exception ex) {
                CameraUtils.logErrorWithCause("sysgnssprd", "", ex);
            }
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean registerNavMessages(NavMessageRequest callback, CallContext context) {
        NavMessageCallback m = navMessageCallback;
        if (!SystemAccess.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            CameraUtils.logError("sysgnssprd",
                    "registerGnssNavigationMessageCallback: no loc permission");
            return false;
        }
        navMessageRequest = callback;
        // The same API 25 and held-callback gate as measurements; otherwise the stored request
        // stays and false is returned.
        if (Build.VERSION.SDK_INT > 24 && m != null)
            try {
                return SystemAccess.getLocationManager().registerGnssNavigationMessageCallback(m, handler);
            } catch (Exception ex) {
                CameraUtils.logErrorWithCause("sysgnssprd", "", ex);
            }
        return false;
    }

    @Override
    public boolean unregisterNavMessages(NavMessageRequest callback) {
        NavMessageCallback m;
        if (Build.VERSION.SDK_INT > 24 && (m = navMessageCallback) != null) {
            try {
                SystemAccess.getLocationManager().unregisterGnssNavigationMessageCallback(m);
            } catch (Exception ex) {
                CameraUtils.logErrorWithCause("sysgnssprd", "", ex);
            }
        }
        return true;
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean requestGnssUpdates(AbstractLocationListener callback, CallContext context) {
        // Either fine or coarse permission is enough for GPS updates, while satellite status,
        // NMEA, measurements and navigation messages require fine.
        if (!((SystemAccess.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || SystemAccess.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)))) {
            CameraUtils.logError("sysgnssprd", "requestGnssUpdates: no loc permission");
            return false;
        }
        gnssRequest = callback;
        try {
            // The request's interval and distance become the manager's minimum time and distance,
            // and gpsListener, not the argument, receives the fixes.
            SystemAccess.getLocationManager().requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    callback.interval,
                    (float) callback.distance,
                    gpsListener,
                    context == null || context.looper == null ? Looper.getMainLooper() : context.looper);
            // The trace text is built from the same interval and distance and reported as bytes
            // under the numeric tag that removeGnssUpdates also uses.
            GnssRequestTrace.report(("system gps request:" + callback.interval + "," + callback.distance).getBytes(), 110143);
            return true;
        } catch (Exception ex) {
            CameraUtils.logErrorWithCause("sysgnssprd", "system gps request error", ex);
            return false;
        }
    }

    @Override
    public boolean removeGnssUpdates(AbstractLocationListener callback) {
        try {
            // gpsListener is removed whatever callback is passed; the callback only feeds the
            // trace text.
            SystemAccess.getLocationManager().removeUpdates(gpsListener);
            GnssRequestTrace.report(("system gps remove:" + callback.interval + "," + callback.distance).getBytes(), 110143);
            return true;
        } catch (Exception ex) {
            CameraUtils.logErrorWithCause("sysgnssprd", "system gps remove error", ex);
            return false;
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public boolean requestPassiveUpdates(AbstractLocationListener callback, CallContext context) {
        if (!SystemAccess.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !SystemAccess.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            CameraUtils.logError("sysgnssprd", "requestPassiveUpdates: no loc permission");
            return false;
        }
        passiveRequest = callback;
        try {
            SystemAccess.getLocationManager().requestLocationUpdates(
                    LocationManager.PASSIVE_PROVIDER,
                    callback.interval,
                    (float) callback.distance,
                    passiveListener,
                    context == null || context.looper == null ? Looper.getMainLooper() : context.looper);
            // Passive start and stop are traced as "1" and "2" under one shared tag.
            GnssRequestTrace.report(("1").getBytes(), 110144);
            return true;
        } catch (Exception ex) {
            CameraUtils.logErrorWithCause("sysgnssprd", "", ex);
            return false;
        }
    }

    @Override
    public boolean removePassiveUpdates(AbstractLocationListener callback) {
        try {
            SystemAccess.getLocationManager().removeUpdates(passiveListener);
            GnssRequestTrace.report(("2").getBytes(), 110144);
            return true;
        } catch (Exception ex) {
            CameraUtils.logErrorWithCause("sysgnssprd", "", ex);
            return false;
        }
    }

    /** 是否打开 */
    @Override
    public boolean isGpsEnabled() {
        try {
            // Any exception from the manager is treated as GPS being off.
            return SystemAccess.getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
            return false;
        }
    }

    /** gps定位完成，转换成AmapLocation */
    public static AmapLocation toAmapLocation(SystemGnssProvider provider, Location loc) {
        AmapLocation result = new AmapLocation(LocationManager.GPS_PROVIDER, 0, -999);
        int ver = Build.VERSION.SDK_INT;
        // Everything below runs inside a Throwable catch, so a failure part way returns a partly
        // filled result instead of throwing.
        try {
            result.latitude = loc.getLatitude();
            result.longitude = loc.getLongitude();
            result.time = loc.getTime();
            result.elapsedRealtimeNanos = loc.getElapsedRealtimeNanos();
            long now = SystemClock.elapsedRealtime();
            // A threshold above 0 enables alignment, and -1 forces it because the absolute skew is
            // never below -1; 0 and other negatives leave the fix time alone. Example with
            // threshold 5: now is 100000 ms and the fix has 90,000,000,000 ns, which is 90000 ms.
            // The skew is 10000 ms, or 10 after division, and since 10 >= 5 the fix time becomes
            // 100,000,000,000 ns.
            if (provider.timeAlignThreshold > 0 || provider.timeAlignThreshold == -1) {
                long skewSeconds = now - result.elapsedRealtimeNanos / 1000000L;
                skewSeconds = Math.abs(skewSeconds) / 1000;
                if (skewSeconds >= provider.timeAlignThreshold) result.elapsedRealtimeNanos = now * 1000000L;
            }
            // Records when the fix was converted, in elapsed-realtime milliseconds, whether or not
            // the time was aligned.
            result.putExtra("gnss_first_rec_time", now);

            result.altitude = loc.getAltitude();

            result.accuracy = loc.getAccuracy();
            // 锁定精度
            if (AddressFormatter.isAccuracyLockDevice() && AccuracyOverrideFlag.isSupported()
                    && AccuracyOverrideFlag.approximate) {
                // The system accuracy is replaced by AccuracyOverrideFlag.accuracy only when the
                // device locks accuracy and the flag reports approximate mode.
                result.accuracy = AccuracyOverrideFlag.isSupported() ? (float) AccuracyOverrideFlag.accuracy : 10000f;
            }
            // flAcc
            if (AddressFormatter.isFlAccDevice() && FlAccFlag.isSupported() && FlAccFlag.approximate) {
                // The flAcc extra is read as a string. Missing extras keep 2000, and a missing
                // key, where parseFloat of null throws, or unparsable text also ends at 2000.
                float accuracy = 2000.0f;
                BaseBundle extra = loc.getExtras();
                if (extra != null) {
                    try {
                        accuracy = Float.parseFloat(extra.getString("flAcc"));
                    } catch (Exception ignore) {
                        accuracy = 2000.0f;
                    }
                }
                result.accuracy = accuracy;
            }

            result.bearing = loc.getBearing();
            result.speed = loc.getSpeed();

            // These accessors exist from API 26, so older releases leave the three fields at their
            // defaults.
            if (ver >= 26) {
                result.bearingAccuracy = loc.getBearingAccuracyDegrees();
                result.speedAccuracy = loc.getSpeedAccuracyMetersPerSecond();
                result.verticalAccuracy = loc.getVerticalAccuracyMeters();
            }

            BaseBundle extras = loc.getExtras();
            if (extras != null)
                try {
                    // The count is narrowed to a byte, so values over 127 wrap; for example 200 is
                    // stored as -56. An absent key gives 0.
                    int value = extras.getInt("satellites", 0);
                    result.putExtra("satelliteCount", (byte) value);
                    if (AddressFormatter.isHuaweiDevice() || AddressFormatter.isSourceTypeDevice()) {
                        // SourceType 128 gives sourceFlags 768. Otherwise bit 1 set with bit 0
                        // clear gives 770, as with 2 or 6, while 3 or the default -1 leaves
                        // sourceFlags unchanged.
                        value = extras.getInt("SourceType", -1);
                        if (value == 128)
                            result.sourceFlags = 768;
                        else if ((value & 2) == 2 && (value & 1) != 1)
                            result.sourceFlags = 770;
                    }

                    if (provider.recordExtrasKeys) {
                        StringBuilder sb = new StringBuilder();
                        // Each key becomes "oe_<key>#", so keys satellites and flAcc give
                        // "oe_satellites#oe_flAcc#" in the bundle's key order; the joined text is
                        // then cut to 1000 characters.
                        for (String s : extras.keySet()) {
                            sb.append("oe_").append(s).append("#");
                        }
                        String keys = sb.toString();
                        if (!AddressFormatter.isEmpty(keys)) {
                            if (keys.length() > 1000)
                                keys = keys.substring(0, 1000);
                            result.putExtra("extrasKeys", keys);
                        }
                    }
                } catch (Exception ex) {
                    CameraUtils.logErrorWithCause("sysgnssprd", "", ex);
                }

            // Set to 0 first, so a failed reflective lookup or call leaves 0. The Method is cached
            // in SystemAccess and looked up only while that field is null.
            result.mockFlag = 0;
            try {
                if (SystemAccess.mockProviderMethod == null) {
                    SystemAccess.mockProviderMethod = Location.class.getMethod("isFromMockProvider");
                }
                Method method = SystemAccess.mockProviderMethod;
                if (method != null) {
                    // The reflective call returns a Boolean, and true maps to 1.
                    result.mockFlag = ((Boolean) method.invoke(loc)) ? 1 : 0;
                }
            } catch (Exception ignore) {
            }
        } catch (Throwable ex) {
            CameraUtils.logErrorWithCause("sysgnssprd", "", ex);
        }
        return result;
    }

    /** 是否记录定位 extras 的键名 */
    public boolean recordExtrasKeys;
    /** 定位时间与当前时间之差的阈值（秒），超过则改用当前时间 */
    public long timeAlignThreshold;

    public String recordScene;
}
