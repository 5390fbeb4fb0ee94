package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Network and SIM facts for the SDK's reports. The network type is read once and kept until
 * NetworkStateCallback reports a change.
 */
public final class NetworkMonitor2 {
    private static final int UNKNOWN = -2;

    public static volatile IBinder binder;
    public static volatile String port;
    public static volatile String simInfo = "";
    public static volatile String cachedValue = "";
    private static volatile int networkType = UNKNOWN;
    private static NetworkStateCallback callback;

    public static void refresh() {
        networkType = UNKNOWN;
    }

    /**
     * The active network's ConnectivityManager type, or -1 with no connection. The first call
     * registers the callback that keeps the value fresh.
     */
    public static int getNetworkType(Context context) {
        int type = networkType;
        if (type != UNKNOWN) {
            return type;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        synchronized (NetworkMonitor2.class) {
            if (callback == null) {
                callback = new NetworkStateCallback();
                manager.registerDefaultNetworkCallback(callback);
            }
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        type = info == null || !info.isConnected() ? -1 : info.getType();
        networkType = type;
        return type;
    }

    public static int getCarrierId(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getSimCarrierId();
    }

    public static String getOperatorName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    /**
     * The device id, kept in cachedValue for later readers.
     */
    public static String readValue(Context context) {
        String value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (value == null) {
            value = "";
        }
        cachedValue = value;
        return value;
    }
}
