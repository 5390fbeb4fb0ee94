/*
 * Gathers error causes in one lazily created shared instance, each kept as a single text record,
 * with creation and appends synchronized.
 */
package core;

import android.content.Context;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;

/**
 * Collects the SDK's error causes (type, key, message) for the statistics upload.
 */
public final class ErrorReporter {
    private static ErrorReporter instance;
    public final ArrayList<String> records = new ArrayList<>();

    public static synchronized ErrorReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public synchronized void report(AmapLocation location, long type, String key, String message) {
        // For example, type 3, key "net" and message "timeout" give the record "3#net#timeout".
        records.add(type + "#" + key + "#" + message);
    }
}
