/*
 * Holds the cloud-config JSON behind a read-write lock and fans updates out to listeners. Each
 * getter takes the read lock and returns its fallback when the name is missing or cannot be read
 * as that type. publish posts one message to each registered listener, delivered on the looper
 * given when that listener registered.
 */
package app.config;

import android.os.Handler;
import android.os.Message;

import app.thread.CallContext;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * The settings pushed by the cloud-config server. The updater replaces config under the write
 * lock, stores its copy under key, then publishes it to the registered listeners on their loopers.
 */
public final class RemoteConfig {
    public static final RemoteConfig instance = new RemoteConfig();

    public final String key = "cloud_config";
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public JSONObject config = new JSONObject();
    public volatile boolean loaded;
    /**
     * The LinkedHashMap keeps registration order, so publish reaches listeners in the order they
     * first registered; it is guarded by its own monitor, not by lock.
     */
    private final Map<Handler.Callback, Handler> listeners = new LinkedHashMap<>();

    public JSONObject getJson(String name, JSONObject fallback) {
        lock.readLock().lock();
        try {
            JSONObject value = config.optJSONObject(name);
            return value != null ? value : fallback;
        } finally {
            lock.readLock().unlock();
        }
    }

    public boolean getBoolean(String name, boolean fallback) {
        lock.readLock().lock();
        try {
            return config.optBoolean(name, fallback);
        } finally {
            lock.readLock().unlock();
        }
    }

    public String getString(String name, String fallback) {
        lock.readLock().lock();
        try {
            return config.optString(name, fallback);
        } finally {
            lock.readLock().unlock();
        }
    }

    public int getInt(String name, int fallback) {
        lock.readLock().lock();
        try {
            return config.optInt(name, fallback);
        } finally {
            lock.readLock().unlock();
        }
    }

    public long getLong(String name, long fallback) {
        lock.readLock().lock();
        try {
            return config.optLong(name, fallback);
        } finally {
            lock.readLock().unlock();
        }
    }

    @Override
    public String toString() {
        lock.readLock().lock();
        try {
            return config.toString();
        } finally {
            lock.readLock().unlock();
        }
    }

    // Each update reaches the listener as a message: what = the update kind, obj = the config.
    public void register(Handler.Callback listener, CallContext context) {
        synchronized (listeners) {
            // Registering the same listener again replaces its handler, so it moves to the new
            // looper without getting each update twice.
            listeners.put(listener, new Handler(context.looper, listener));
        }
    }

    public void unregister(Handler.Callback listener) {
        synchronized (listeners) {
            // Stops later posts, but messages already queued for this listener may still arrive.
            listeners.remove(listener);
        }
    }

    public void publish(int what, JSONObject value) {
        synchronized (listeners) {
            for (Handler handler : listeners.values()) {
                // Each listener gets its own message carrying the same value object, handled later
                // on that listener's looper rather than on the caller's thread.
                Message.obtain(handler, what, value).sendToTarget();
            }
        }
    }
}
