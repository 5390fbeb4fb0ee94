// Stands in for media3's Log (R8-renamed).
package U0;

import android.util.Log;

public final class a_2 {

    public static void g(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
