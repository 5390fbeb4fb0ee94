package O;

import android.util.Log;

public final class q_2 {

    public static void g(String tag, String message) {
        Log.d(tag, message);
    }
}
