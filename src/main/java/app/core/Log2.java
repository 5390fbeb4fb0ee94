package app.core;

import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The SDK's error and report log. Errors go to the platform log; request reports are kept in
 * records (one line each) and logged.
 */
public final class Log2 {
    public static final String TAG = "Log2";
    public static final Set<String> records = Collections.synchronizedSet(new LinkedHashSet<String>());
    public static volatile DeviceInfo device;

    public static void error(String tag, String where, Throwable t) {
        Log.e(tag, where, t);
    }

    public static void reportAuth(DeviceInfo info, String path, String message, String gsid, String csid, String code) {
        add((info == null ? "" : info.getKey()) + "|" + path + "|" + message + "|" + gsid + "|" + csid + "|" + code);
    }

    public static void record(Context context, String path, String message, String traceId, String extra, String code) {
        add((context == null ? "" : context.getPackageName()) + "|" + path + "|" + message + "|" + traceId + "|" + extra + "|" + code);
    }

    public static void updateDeviceInfo(Context context, DeviceInfo info) {
        device = info;
        Log.i(TAG, "device " + info);
    }

    public static void send(Context context, DeviceInfo info) {
        Log.i(TAG, "send " + info + " records=" + records.size());
    }

    private static void add(String line) {
        records.add(line);
        Log.w(TAG, line);
    }
}
