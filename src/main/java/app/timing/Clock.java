package app.timing;

import android.os.SystemClock;

/**
 * The monotonic clock the tunnels time their uploads by; it keeps counting while the device sleeps.
 */
public final class Clock {
    public static final Clock INSTANCE = new Clock();

    public long elapsedNanos() {
        return SystemClock.elapsedRealtimeNanos();
    }
}
