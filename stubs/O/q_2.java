// Stands in for CameraX's Logger.
package O;

import android.util.Log;

public final class q_2 {
    public static void g(String tag, String message) {
        Log.d(tag, message);
    }

    public static void j(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
