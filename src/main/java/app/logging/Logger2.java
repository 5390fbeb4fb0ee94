package app.logging;

import android.util.Log;

/**
 * The SDK's tagged logger; writes to the platform log.
 */
public final class Logger2 {
    private static final int MAX_TAG_LENGTH = 23;
    private static final Logger2 INSTANCE = new Logger2();

    public static Logger2 get() {
        return INSTANCE;
    }

    // Tags are prefixed and cut to the platform's 23-character limit.
    public static String tagOf(String name) {
        String tag = "WM-" + name;
        return tag.length() <= MAX_TAG_LENGTH ? tag : tag.substring(0, MAX_TAG_LENGTH);
    }

    public void verbose(String tag, String message) {
        Log.v(tag, message);
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public void warning(String tag, String message) {
        Log.w(tag, message);
    }

    public void error(String tag, String message) {
        Log.e(tag, message);
    }
}
