package config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * The SDK's local settings: the values the request builders send, the preference editors the
 * auth result is written with, the shared record store, and the log switches.
 */
public final class ConfigStore {
    // Wi-Fi list ordering ("mix" keeps the scan order) and cell list ordering ("age" or other).
    public static String mode = "mix";
    public static String sortMode = "";
    public static String appVersion = "";
    public static String appChannel = "";
    // Set by the host once the application context is known; callers skip recording while null.
    public static ConfigStore store;

    public final SharedPreferences prefs;

    public ConfigStore(Context context, String name) {
        this.prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void record(String name, int value) {
        prefs.edit().putInt(name, value).apply();
    }

    public void putLong(String name, long value) {
        prefs.edit().putLong(name, value).apply();
    }

    public static SharedPreferences.Editor openEditor(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
    }

    public static void putLong(SharedPreferences.Editor editor, String name, long value) {
        editor.putLong(name, value);
    }

    public static void putBool(SharedPreferences.Editor editor, String name, boolean value) {
        editor.putBoolean(name, value);
    }

    public static void putInt(SharedPreferences.Editor editor, String name, int value) {
        editor.putInt(name, value);
    }

    public static void putString(SharedPreferences.Editor editor, String name, String value) {
        editor.putString(name, value);
    }

    public static void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    public static boolean isErrorLoggable() {
        return Log.isLoggable("CXCP", Log.ERROR);
    }

    public static void logWithCause(String tag, String message, Throwable cause) {
        if (Log.isLoggable(tag, Log.ERROR)) {
            Log.e(tag, message, cause);
        }
    }
}
