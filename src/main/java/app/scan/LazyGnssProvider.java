/*
 * Forwards every GnssProviderApi call to the object that getOrCreate of the LazyProvider base
 * returns, which createValue builds as a SystemGnssProvider. createValue wires the provider's
 * listener and callback objects to it, gives it a Handler on the chosen looper, queues at most one
 * capability task on that handler, and then applies remote settings for time alignment, the
 * recording scene and extras. Each facade method casts the created object back to GnssProviderApi,
 * so createValue must return something that implements it.
 */
package app.scan;

import app.core.AppContext;
import app.config.RemoteConfig;
import app.location.base.AbstractLocationListener;
import app.provider.GnssProviderApi;
import app.provider.NmeaRequest;
import app.location.CapabilityTask;
import app.location.GnssStatusCallback;
import app.location.GpsLocationListener;
import app.location.MeasurementsCallback;
import app.location.NavMessageCallback;
import app.location.NmeaListener;
import app.location.PassiveLocationListener;
import app.location.SystemGnssProvider;
import app.navigation.NavMessageRequest;
import app.thread.CallContext;
import app.vendor.AccuracyOverrideFlag;
import app.vendor.ApproxLocationFlagHuawei;
import app.vendor.ApproxLocationFlagOther;
import app.vendor.FlAccFlag;
import common.AddressFormatter;
import gnss.GnssClockListener;
import gnss.GnssSatelliteListener;

import android.os.Handler;
import android.os.Looper;

/**
 * Lazy singleton facade. Every GnssProviderApi call forwards to one SystemGnssProvider, created on
 * first use.
 */
public final class LazyGnssProvider extends LazyProvider implements GnssProviderApi {

    public static final LazyGnssProvider INSTANCE;

    static {
        // Built once when the class initializes; every caller shares it and therefore shares one
        // provider.
        INSTANCE = new LazyGnssProvider();
    }

    @Override
    public final boolean addNmeaListener(NmeaRequest request, CallContext context) {
        // Like every method below, this delegates without checks of its own.
        return ((GnssProviderApi) this.getOrCreate()).addNmeaListener(request, context);
    }

    @Override
    public final Object createValue() {
        SystemGnssProvider provider = new SystemGnssProvider();
        provider.recordExtrasKeys = true;
        // Each callback object is given the provider it belongs to, so it can only be built after
        // the provider exists.
        provider.gnssStatusCallback = new GnssStatusCallback(provider);
        provider.nmeaListener = new NmeaListener(provider);
        CallContext context = AppContext.looperContext;
        // Callbacks run on the default context's looper. With no context, or a context without a
        // looper, they fall back to the main looper.
        Looper looper = context != null ? context.looper : null;
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        // The handler must exist before the vendor checks, since the capability task is posted to
        // it. Posting queues the task, so it runs on the handler's looper and not inside
        // createValue.
        Handler handler = provider.handler = new Handler(looper);
        // Only the first matching vendor check posts its capability task
        if (AddressFormatter.isAccuracyLockDevice() && AccuracyOverrideFlag.isSupported()) {
            // Each branch pairs a device check with a support check; a device that matches a check
            // but lacks its support moves on to the next branch, so a device with an accuracy lock
            // but no AccuracyOverrideFlag support still tries the FlAcc check.
            handler.post(new CapabilityTask(2));
        } else if (AddressFormatter.isFlAccDevice() && FlAccFlag.isSupported()) {
            handler.post(new CapabilityTask(7));
        } else if (AddressFormatter.isHuaweiDevice() && ApproxLocationFlagHuawei.isSupported()) {
            handler.post(new CapabilityTask(0));
        } else if (ApproxLocationFlagOther.isApplicable() && ApproxLocationFlagOther.isSupported()) {
            // When no branch matches, nothing is queued and the provider starts without a
            // capability task.
            handler.post(new CapabilityTask(1));
        }
        // The GPS listener is built with kind 0; it and the passive, measurement and
        // navigation-message callbacks are each given this provider.
        provider.gpsListener = new GpsLocationListener(provider, 0);
        provider.passiveListener = new PassiveLocationListener(provider);
        provider.measurementsCallback = new MeasurementsCallback(provider);
        provider.navMessageCallback = new NavMessageCallback(provider);
        // This class reads remote settings only here, while building the provider, so each value
        // is taken once for the life of the provider.
        RemoteConfig settings = RemoteConfig.instance;
        // The current field is passed as the default, so a missing timeAlign key keeps the
        // provider's initial value.
        provider.timeAlignThreshold = settings.getLong("timeAlign", provider.timeAlignThreshold);
        // A missing sysrecscene key leaves an empty scene string rather than null.
        provider.recordScene = settings.getString("sysrecscene", "");
        // Only locExtras == 1 keeps extras on. Any other value, such as 0 or 2, turns off the true
        // set at the start.
        provider.recordExtrasKeys = settings.getInt("locExtras", 1) == 1;
        return provider;
    }

    @Override
    public final void restartRequests() {
        ((GnssProviderApi) this.getOrCreate()).restartRequests();
    }

    @Override
    public final boolean unregisterNavMessages(NavMessageRequest request) {
        return ((GnssProviderApi) this.getOrCreate()).unregisterNavMessages(request);
    }

    @Override
    public final boolean isGpsEnabled() {
        // Even this query goes through getOrCreate, so the first call of any kind builds the whole
        // provider and queues its capability task.
        return ((GnssProviderApi) this.getOrCreate()).isGpsEnabled();
    }

    @Override
    public final boolean registerNavMessages(NavMessageRequest request, CallContext context) {
        return ((GnssProviderApi) this.getOrCreate()).registerNavMessages(request, context);
    }

    @Override
    public final boolean registerMeasurements(GnssClockListener listener, CallContext context) {
        return ((GnssProviderApi) this.getOrCreate()).registerMeasurements(listener, context);
    }

    @Override
    public final boolean registerSatelliteStatus(GnssSatelliteListener listener, CallContext context) {
        return ((GnssProviderApi) this.getOrCreate()).registerSatelliteStatus(listener, context);
    }

    @Override
    public final void postCapabilityTask() {
        ((GnssProviderApi) this.getOrCreate()).postCapabilityTask();
    }

    @Override
    public final boolean requestGnssUpdates(AbstractLocationListener listener, CallContext context) {
        return ((GnssProviderApi) this.getOrCreate()).requestGnssUpdates(listener, context);
    }

    @Override
    public final boolean requestPassiveUpdates(AbstractLocationListener listener, CallContext context) {
        return ((GnssProviderApi) this.getOrCreate()).requestPassiveUpdates(listener, context);
    }

    /**
     * Removal also goes through getOrCreate, so a removal made before any other call still builds
     * the provider first.
     */
    @Override
    public final boolean removeGnssUpdates(AbstractLocationListener listener) {
        return ((GnssProviderApi) this.getOrCreate()).removeGnssUpdates(listener);
    }

    @Override
    public final boolean removeNmeaListener(NmeaRequest request) {
        return ((GnssProviderApi) this.getOrCreate()).removeNmeaListener(request);
    }

    @Override
    public final boolean removePassiveUpdates(AbstractLocationListener listener) {
        return ((GnssProviderApi) this.getOrCreate()).removePassiveUpdates(listener);
    }

    @Override
    public final boolean unregisterMeasurements(GnssClockListener listener) {
        return ((GnssProviderApi) this.getOrCreate()).unregisterMeasurements(listener);
    }

    @Override
    public final boolean unregisterSatelliteStatus(GnssSatelliteListener listener) {
        return ((GnssProviderApi) this.getOrCreate()).unregisterSatelliteStatus(listener);
    }
}
