package app.core;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * A handler on a looper, or a named preference file; which one depends on the constructor. The
 * camera preview code uses it only as the owner of a surface request.
 */
public class HandlerOwner {
    public final Handler handler;
    public final SharedPreferences prefs;

    /** The owner of a camera preview surface request, which needs neither. */
    public HandlerOwner() {
        this.handler = null;
        this.prefs = null;
    }

    public HandlerOwner(Looper looper) {
        this.handler = new Handler(looper);
        this.prefs = null;
    }

    public HandlerOwner(SharedPreferences prefs) {
        this.handler = null;
        this.prefs = prefs;
    }

    public void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    public boolean postDelayed(Runnable task, long delayMs) {
        return handler.postDelayed(task, delayMs);
    }

    public void removeAll() {
        handler.removeCallbacksAndMessages(null);
    }
}
