package support;

import android.content.Context;
import android.util.Log;

import app.core.DeviceInfo;

/**
 * The location service's error log; writes to the platform log.
 */
public final class ApsLog {
    public static final String TAG = "ApsLog";
    // Compared as a number by the request code (at least 5.3 adds the openapi source header).
    public static String sdkVersion = "6.0";

    public static void error(String tag, String where, Throwable t) {
        Log.e(tag, where, t);
    }

    public static Context getContext() {
        return (Context) app.core.AppContext.context;
    }

    public static DeviceInfo deviceInfo() {
        DeviceInfo info = new DeviceInfo();
        info.sdkVersion = sdkVersion;
        Context context = getContext();
        if (context != null) {
            info.hostId = context.getPackageName();
        }
        return info;
    }

    // The fix the client asked about and the one the service located for it.
    public static void update(Object requested, Object located) {
        Log.d(TAG, "update " + requested + " -> " + located);
    }
}
