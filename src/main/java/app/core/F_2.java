package app.core;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * A handler on a looper, or a named preference file; which one depends on the constructor. The
 * camera preview code uses it only as the owner of a surface request.
 */
public class F_2 {
    public final Handler handler;
    public final SharedPreferences prefs;

    /** The owner of a camera preview surface request, which needs neither. */
    public F_2() {
        this.handler = null;
        this.prefs = null;
    }

    public F_2(Looper looper) {
        this.handler = new Handler(looper);
        this.prefs = null;
    }

    public F_2(SharedPreferences prefs) {
        this.handler = null;
        this.prefs = prefs;
    }

    public void l0(Runnable task) {
        handler.removeCallbacks(task);
    }

    public boolean f0(Runnable task, long delayMs) {
        return handler.postDelayed(task, delayMs);
    }

    public void m0() {
        handler.removeCallbacksAndMessages(null);
    }
}
