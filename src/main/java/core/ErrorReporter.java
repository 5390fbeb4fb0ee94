package core;

import android.content.Context;
import android.util.Log;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;

/**
 * Collects the SDK's error causes (type, key, message) with the location they came with, for the
 * statistics upload.
 */
public final class ErrorReporter {
    public static ErrorReporter instance;
    public final Context context;
    public final ArrayList<String> records = new ArrayList<>();

    public ErrorReporter(Context context) {
        this.context = context;
    }

    public static synchronized ErrorReporter getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorReporter(context);
        }
        return instance;
    }

    public synchronized void report(AmapLocation location, long type, String key, String message) {
        String record = type + "#" + key + "#" + message;
        records.add(record);
        Log.w("ErrorReporter", record);
    }
}
