package P;

import android.util.Log;

/**
 * The SDK's debug log: v for progress, L for failures without an exception, o and n with one.
 */
public final class g_2 {

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void L(String tag, String message) {
        Log.e(tag, message);
    }

    public static void o(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void n(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
