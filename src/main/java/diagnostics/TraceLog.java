package diagnostics;

import android.util.Log;

/**
 * The diagnostic trace of the report and upload paths; written to the platform log.
 */
public final class TraceLog {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error), error);
    }
}
