package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.core.AppContext;

/**
 * The SDK's string preferences (model eTags, model settings, the cloud config's copy), kept in
 * the application's shared preferences.
 */
public final class Prefs {
    private Prefs() {
    }

    private static SharedPreferences prefs() {
        return AppContext.context.getSharedPreferences("location_prefs", Context.MODE_PRIVATE);
    }

    public static String getString(String name, String fallback) {
        return prefs().getString(name, fallback);
    }

    public static void putString(String name, String value) {
        prefs().edit().putString(name, value).apply();
    }
}
