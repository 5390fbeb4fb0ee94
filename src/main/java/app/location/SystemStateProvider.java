/*
 * Answers system-state questions (permissions, location, airplane mode, metered network, screen
 * state, approximate location) and manages one broadcast receiver and one settings observer for
 * the last StateRequest. registerListeners turns the request's flag bits into broadcast actions
 * and an optional observer on the wifi_scan_always_enabled setting. It first tears down whatever
 * receiverRegistered and observerRegistered mark as active. unregisterListeners tears both down
 * and clears those flags. triggerDelayed, which a kind-0 SettingsObserver calls with code 7, folds
 * repeated changes into one message delivered 1000 ms later.
 */
package app.location;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import app.callback.TaskCallback;
import app.core.AppContext;
import camerax.utils.CameraUtils;
import app.state.StateRequest;
import app.state.SystemStateSource;
import app.core.DispatchHolder;
import app.system.SystemAccess;
import app.thread.CallContext;
import common.AddressFormatter;
import app.vendor.AccuracyOverrideFlag;
import app.vendor.ApproxLocationFlagHuawei;
import app.vendor.ApproxLocationFlagOther;
import app.vendor.FlAccFlag;

/**
 * 系统状态提供者
 */
public final class SystemStateProvider implements SystemStateSource {

    @Override
    public boolean hasStoragePermission() {
        return SystemAccess.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** 最后请求的状态监听类 */
    public StateRequest stateRequest;

    @Override
    public boolean registerListeners(StateRequest callback, CallContext context) {
        stateRequest = callback;
        // Flag bits map to broadcasts: 1 location providers and mode, 2 airplane mode, 4
        // connectivity, 8 wifi state and scan availability, 0x10 wifi network state, 0x20 screen
        // on and off, 0x40 shutdown, 0x100 bluetooth state; 0x80 adds the settings observer. For
        // example 0x21 registers the two location actions and the two screen actions and no
        // observer.
        long flags = callback.getFlags();
        boolean registered = false;

        IntentFilter filter = new IntentFilter();
        if ((flags & 1L) == 1L) {
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
            filter.addAction(LocationManager.MODE_CHANGED_ACTION);
        }
        if ((flags & 2L) == 2L) {
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        }
        if ((flags & 4L) == 4L) {
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        if ((flags & 8L) == 8L) {
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.ACTION_WIFI_SCAN_AVAILABILITY_CHANGED);
        }
        if ((flags & 0x10L) == 0x10L) {
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        }
        if ((flags & 0x20L) == 0x20L) {
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
        }
        if ((flags & 0x40L) == 0x40L) {
            filter.addAction(Intent.ACTION_SHUTDOWN);
        }
        if ((flags & 0x100L) == 0x100L) {
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        }
        // The old receiver and observer are removed before the new ones are added, so a changed
        // flag set replaces the previous registration instead of doubling it.
        if (receiverRegistered) {
            try {
                AppContext.context.unregisterReceiver(stateReceiver);
            } catch (Exception ex) {
                CameraUtils.logErrorWithCause("systemphnprd", "", ex);
            }
        }
        if (observerRegistered) {
            try {
                AppContext.context.getContentResolver().unregisterContentObserver(settingsObserver);
            } catch (Exception ex) {
                CameraUtils.logErrorWithCause("systemphnprd", "", ex);
            }
        }
        if ((flags & 0x80L) == 0x80L) {
            try {
                // notifyForDescendants is false, so only that exact setting URI reports changes.
                AppContext.context.getContentResolver().registerContentObserver(
                        Settings.Global.getUriFor("wifi_scan_always_enabled"), false,
                        settingsObserver);
                observerRegistered = true;
                registered = true;
            } catch (Exception ex) {
                CameraUtils.logErrorWithCause("systemphnprd", "", ex);
            }
        }
        // The receiver is registered only when some flag added an action; API 34 and later go
        // through the AppContext.registerReceiver helper.
        if (filter.countActions() > 0) {
            try {
                if (Build.VERSION.SDK_INT >= 34) {
                    AppContext.registerReceiver(AppContext.context, stateReceiver, filter);
                } else {
                    AppContext.context.registerReceiver(stateReceiver, filter);
                }
                receiverRegistered = true;
                registered = true;
            } catch (Exception ex) {
                CameraUtils.logErrorWithCause("systemphnprd", "", ex);
            }
        }
        // True when either the observer or the receiver registered, so a request with no matching
        // bits, or one where both registrations threw, returns false.
        return registered;
    }

    @Override
    public boolean unregisterListeners(StateRequest callback) {
        // The argument is ignored; each flag is cleared even when unregistering threw, so a later
        // call will not try again.
        if (receiverRegistered) {
            try {
                AppContext.context.unregisterReceiver(stateReceiver);
            } catch (Exception ex) {
                CameraUtils.logErrorWithCause("systemphnprd", "", ex);
            }
            receiverRegistered = false;
        }
        if (observerRegistered) {
            try {
                AppContext.context.getContentResolver().unregisterContentObserver(settingsObserver);
            } catch (Exception ex) {
                CameraUtils.logErrorWithCause("systemphnprd", "", ex);
            }
            observerRegistered = false;
        }
        return true;
    }

    @Override
    public boolean hasPhoneStatePermission() {
        return SystemAccess.hasPermission(Manifest.permission.READ_PHONE_STATE);
    }

    // location
    @Override
    public boolean isLocationEnabled() {
        boolean isLocationServiceOpen;
        try {
            // API 28 and later ask the manager directly. Older releases need LOCATION_MODE not
            // off, with an unset mode reading as off, and either the GPS or the network provider
            // enabled. Any exception reads as disabled.
            if (Build.VERSION.SDK_INT >= 28) {
                isLocationServiceOpen = SystemAccess.getLocationManager().isLocationEnabled();
            } else {
                int locationMode = Settings.Secure.getInt(AppContext.context.getContentResolver(),
                        Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
                isLocationServiceOpen = (locationMode != Settings.Secure.LOCATION_MODE_OFF)
                        && (SystemAccess.getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)
                        || SystemAccess.getLocationManager().isProviderEnabled(LocationManager.NETWORK_PROVIDER));
            }
        } catch (Exception ex) {
            isLocationServiceOpen = false;
        }
        return isLocationServiceOpen;
    }
    // location end

    @Override
    public boolean hasCoarseLocationPermission() {
        return SystemAccess.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public boolean hasLocationPermission() {
        return SystemAccess.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                || SystemAccess.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @Override
    public boolean hasFineLocationPermission() {
        return SystemAccess.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** 模糊定位是否开启 */
    @Override
    public boolean isApproximateLocationAllowed() {
        // Only the first matching device check is consulted. The two approximate-location flag
        // classes with a recheck flag re-read a vendor permission and cache it in their
        // approximate field before it is used.
        boolean approximate = false;

        int ver = Build.VERSION.SDK_INT;
        if (AddressFormatter.isAccuracyLockDevice()) {
            if (AccuracyOverrideFlag.isSupported()) {
                approximate = AccuracyOverrideFlag.approximate;
            }
        } else if (AddressFormatter.isFlAccDevice()) {
            if (FlAccFlag.isSupported()) {
                approximate = FlAccFlag.approximate;
            }
        } else if (AddressFormatter.isHuaweiDevice()) {
            if (ApproxLocationFlagHuawei.isSupported()) {
                if (ApproxLocationFlagHuawei.recheck && ApproxLocationFlagHuawei.isSupported())
                    ApproxLocationFlagHuawei.approximate = SystemAccess.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
                approximate = ApproxLocationFlagHuawei.approximate;
            }
        } else if (ApproxLocationFlagOther.isApplicable() && ApproxLocationFlagOther.isSupported()) {
            if (ApproxLocationFlagOther.recheck && ApproxLocationFlagOther.isSupported())
                ApproxLocationFlagOther.approximate = SystemAccess.hasPermission("com.huawei.permission.ACCESS_APPROXIMATELY_LOCATION");
            approximate = ApproxLocationFlagOther.approximate;
        }

        // On API 31 and later, holding coarse but not fine permission also counts as approximate:
        // coarse only gives true, both give false, neither gives false.
        if (!approximate && ver >= 31 && !SystemAccess.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
            approximate = SystemAccess.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);

        return approximate;
    }

    @Override
    public boolean isAirplaneModeOn() {
        boolean isAirplaneModeOn = false;
        ContentResolver resolver = AppContext.context.getContentResolver();
        try {
            // An unset setting reads as 0, meaning off; any Throwable is logged and leaves false.
            isAirplaneModeOn = Settings.Global.getInt(resolver,
                    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        } catch (Throwable ex) {
            CameraUtils.logErrorWithCause("systemphnprd", "", ex);
        }
        return isAirplaneModeOn;
    }

    @Override
    public boolean isNetworkMetered() {
        // No try here, so exceptions from the connectivity service reach the caller.
        return SystemAccess.getConnectivityManager().isActiveNetworkMetered();
    }

    @Override
    public boolean isScreenInteractive() {
        // Created lazily once, under the SystemAccess class lock, and shared through SystemAccess.
        if (SystemAccess.powerManager == null) {
            synchronized (SystemAccess.class) {
                if (SystemAccess.powerManager == null) {
                    SystemAccess.powerManager = (PowerManager) AppContext.context
                            .getApplicationContext().getSystemService(Context.POWER_SERVICE);
                }
            }
        }
        if (SystemAccess.powerManager == null) {
            CameraUtils.logWarning("SystemServerHelper", "get null power manager");
        }
        return SystemAccess.powerManager.isInteractive();
    }

    @Override
    public int getUnknownType() {
        return -1;
    }

    /** 监听wifi_scan_always_enabled设置 */
    public SettingsObserver settingsObserver;
    /** StateReceiver,监听系统的广播 */
    public DispatchReceiver stateReceiver;
    /** 系统广播是否已注册 */
    public boolean receiverRegistered;
    /** SettingsObserver是否已注册 */
    public boolean observerRegistered;
    /** 每次有状态变化时1000毫秒后触发回调 */
    public DispatchHolder delayedTaskScheduler;
    /** 执行触发 */
    public static void triggerDelayed(SystemStateProvider provider, int code) {
        // Created on first use under the class lock and then reused; the scheduler runs on
        // AppContext.looperContext and hands messages to a TaskCallback built for this provider.
        if (provider.delayedTaskScheduler == null) {
            synchronized (SystemStateProvider.class) {
                if (provider.delayedTaskScheduler == null)
                    provider.delayedTaskScheduler = AppContext.handlerFactory.create(AppContext.looperContext, new TaskCallback(provider, 4));
            }
        }
        // Pending messages with the same code are removed before posting, so changes at 0 ms and
        // 600 ms produce one delivery at 1600 ms rather than two.
        provider.delayedTaskScheduler.removeMessages(code);
        provider.delayedTaskScheduler.sendMessageDelayed(code, 0, null, 1000L);
    }
}
