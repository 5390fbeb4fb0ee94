package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

import model.AuthOutcome;
import settings.AuthSettings;

/**
 * The licence/auth state: the sessions waiting for a request, the server's answer (status 1
 * accepted, 0 refused, -1 not asked yet) and its info, and the config times ("lct") it sent.
 */
public final class AuthHelper {
    public static final Map<String, CacheEntry> sessions = new ConcurrentHashMap<>();
    public static volatile Context appContext;
    public static volatile int status = -1;
    public static volatile String info = "";

    // The last auth's saved decision, once the context is known.
    public static void init() {
        Context context = appContext;
        if (context != null) {
            DecisionHolder.instance.init(context);
        }
    }

    // A request without a key is refused here, before anything is sent.
    public static void checkDevice(DeviceInfo device) throws ParamException {
        if (device == null || TextUtils.isEmpty(device.getKey())) {
            throw new ParamException("key is empty");
        }
    }

    public static void loadConfig(Context context) {
        AuthSettings.load(context.getSharedPreferences("pref", Context.MODE_PRIVATE));
    }

    // The config times already saved, so a request can tell the server which config it holds.
    public static final Map<String, Long> lcts = new ConcurrentHashMap<>();

    public static void loadSettings(Context context) {
        for (Map.Entry<String, ?> entry : context.getSharedPreferences("lct", Context.MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getValue() instanceof Long) {
                lcts.put(entry.getKey(), (Long) entry.getValue());
            }
        }
    }

    public static long parseTimestamp(List values) {
        try {
            return values == null || values.isEmpty() ? 0L : Long.parseLong(String.valueOf(values.get(0)).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static void saveLct(String key, long timestamp, String lctInfo) {
        lcts.put(key, timestamp);
        Context context = appContext;
        if (context != null) {
            context.getSharedPreferences("lct", Context.MODE_PRIVATE).edit()
                    .putLong(key, timestamp).putString(key + "_info", lctInfo).apply();
        }
    }

    public static void reportError(Context context, DeviceInfo device, String message) {
        Log2.record(context, "/v3/iasdkauth", message, device == null ? "" : device.getKey(), "", "");
    }

    public static void applyResult(Context context, DeviceInfo device, String data, AuthOutcome result, JSONObject json) {
        result.json = json;
    }

    public static boolean parseBool(String value, boolean fallback) {
        if ("1".equals(value) || "true".equalsIgnoreCase(value)) {
            return true;
        }
        if ("0".equals(value) || "false".equalsIgnoreCase(value)) {
            return false;
        }
        return fallback;
    }
}
