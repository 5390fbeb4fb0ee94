package settings;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import app.core.AuthHelper;
import model.AuthOutcome;

/**
 * The settings an auth result gives, kept in prefs "pref": whether the SDK is enabled (only
 * when the server accepted), the poll interval (-1 off), the "15U" values, the "1A6" flag and
 * the "able" flag of each section besides "15K".
 */
public final class AuthSettings {
    public static volatile boolean enabled;
    public static volatile long pollInterval = -1L;
    public static volatile int defaultYn = 0;
    public static volatile long sysTime = 0L;
    public static volatile boolean flag1A6;

    public static void load(SharedPreferences prefs) {
        enabled = prefs.getBoolean("able", false);
        pollInterval = prefs.getLong("awsi", pollInterval);
        sysTime = prefs.getLong("15ust", sysTime);
        flag1A6 = prefs.getBoolean("1A6", flag1A6);
    }

    public static void saveResult(AuthOutcome result, SharedPreferences.Editor editor) {
        enabled = AuthHelper.status == 1;
        editor.putBoolean("able", enabled);
        editor.putLong("lct", result.timestamp);
    }

    public static void applyContextConfig(Context context, JSONObject json, SharedPreferences.Editor editor) {
        applySection(json, "16H", editor);
    }

    public static void applyBaseConfig(JSONObject json, SharedPreferences.Editor editor) {
        applySection(json, "17I", editor);
    }

    public static void applyExtConfig(JSONObject json, SharedPreferences.Editor editor) {
        applySection(json, "1A4", editor);
    }

    public static void applyModuleConfig(JSONObject json, SharedPreferences.Editor editor) {
        applySection(json, "17S", editor);
    }

    public static void applyOtherConfig(JSONObject json, SharedPreferences.Editor editor) {
        applySection(json, "183", editor);
    }

    // A section the server left out keeps its saved value.
    static void applySection(JSONObject json, String id, SharedPreferences.Editor editor) {
        JSONObject section = json.optJSONObject(id);
        if (section != null) {
            boolean able = AuthHelper.parseBool(section.optString("able"), false);
            editor.putBoolean(id + "a", able);
        }
    }
}
