package U0;

import android.util.Log;

// Stand-in for the media player library's log (R8-renamed).
public final class a_2 {

    public static void g(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
