package app.system;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.core.AppContext;

import java.lang.reflect.Method;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Access to the system services, permission checks and the shared background executor. The
 * callers cache the power and telephony managers and the mock-provider method here.
 */
public final class SystemAccess {
    public static volatile PowerManager powerManager;
    public static volatile TelephonyManager telephonyManager;
    public static volatile Method mockProviderMethod;
    private static ThreadPoolExecutor executor;

    private SystemAccess() {
    }

    public static boolean hasPermission(String permission) {
        return AppContext.context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    public static PackageManager getPackageManager() {
        return AppContext.context.getPackageManager();
    }

    public static LocationManager getLocationManager() {
        return (LocationManager) AppContext.context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) AppContext.context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static SubscriptionManager getSubscriptionManager() {
        return (SubscriptionManager) AppContext.context.getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
    }

    /**
     * One worker thread, so broadcast and callback work handed off here runs in arrival order. The
     * thread ends after a minute without work.
     */
    public static synchronized ThreadPoolExecutor getExecutor() {
        if (executor == null) {
            executor = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }
}
