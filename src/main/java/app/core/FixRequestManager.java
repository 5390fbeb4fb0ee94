package app.core;

import android.os.Handler;
import android.os.Looper;

import app.thread.CallContext;
import callback.FixCallback;
import location.ExtLocation;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the fix requests and hands each published fix to them on their own looper, at once when the
 * publisher runs on it. A request that is not continuous is dropped after its first fix.
 */
public final class FixRequestManager {
    private final Map<FixCallback, Handler> requests = new LinkedHashMap<>();

    public synchronized void requestUpdates(FixCallback callback, boolean replace, CallContext context) {
        if (replace || !requests.containsKey(callback)) {
            requests.put(callback, new Handler(context.looper));
        }
    }

    public synchronized void removeUpdates(FixCallback callback) {
        requests.remove(callback);
    }

    public synchronized void publish(ExtLocation location) {
        Object[] callbacks = requests.keySet().toArray();
        for (Object o : callbacks) {
            FixCallback callback = (FixCallback) o;
            Handler handler = requests.get(callback);
            // An earlier callback may have removed this one
            if (handler == null) {
                continue;
            }
            if (!callback.continuous) {
                requests.remove(callback);
            }
            if (handler.getLooper() == Looper.myLooper()) {
                callback.onFix(location);
            } else {
                handler.post(() -> callback.onFix(location));
            }
        }
    }
}
