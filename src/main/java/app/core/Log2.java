package app.core;

import android.content.Context;
import android.util.Log;

import app.system.SystemAccess;

import logs.LogBuffer;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The SDK's error and report log. Errors go to the platform log; request reports are kept in
 * records (one line each), logged, and handed to the next location request's raw log.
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

    /**
     * The kept reports go out as one stats packet: written to the disk cache, then the cache is
     * uploaded (CacheWriteTask 1 and 3, in that order on one worker).
     */
    public static void send(Context context, DeviceInfo info) {
        CacheWriteTask write = new CacheWriteTask(context, 1);
        try {
            ReportPacket packet = new ReportPacket(context, info.sdkVersion, info.productName, info.hostId);
            synchronized (records) {
                if (!records.isEmpty()) {
                    packet.setPayload(String.join("\n", records));
                    records.clear();
                }
            }
            write.packet = packet;
        } catch (ParamException e) {
            error(TAG, "send", e);
        }
        SystemAccess.getExecutor().execute(write);
        SystemAccess.getExecutor().execute(new CacheWriteTask(context, 3));
    }

    private static void add(String line) {
        records.add(line);
        LogBuffer.INSTANCE.append(line);
        Log.w(TAG, line);
    }
}
