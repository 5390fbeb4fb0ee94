package app.gnss.location;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.LinkedList;

/**
 * Finds position jumps in the ranked fix stream. A jump is a move of more than 100 m faster than
 * 50 m/s; it is confirmed when the next fix jumps back near the fix before it.
 */
public final class JumpDetector {
    public static volatile JumpDetector instance;
    public static final Object lock = new Object();

    public SharedState history;
    public AmapLocation lastLocation;
    public AmapLocation pendingLocation;

    public static boolean isJump(AmapLocation from, AmapLocation to) {
        if (from == null || to == null) {
            return false;
        }
        double distance = from.distanceTo(to);
        if (distance <= 100.0) {
            return false;
        }
        long millis = Math.abs(to.time - from.time);
        // Two fixes in the same millisecond cannot be reached by any speed.
        return millis == 0L || distance * 1000.0 / millis > 50.0;
    }

    public static boolean isJumpConfirmed(AmapLocation last, AmapLocation pending, AmapLocation current) {
        return isJump(pending, current) && !isJump(last, current);
    }

    /** The accuracy class of the jumped fix: 1 up to 10 m, then 30, 50, 100, 200 m, and 6 beyond. */
    public static int getJumpType(AmapLocation location) {
        if (location == null) {
            return 0;
        }
        float accuracy = location.accuracy;
        if (accuracy <= 10.0F) {
            return 1;
        } else if (accuracy <= 30.0F) {
            return 2;
        } else if (accuracy <= 50.0F) {
            return 3;
        } else if (accuracy <= 100.0F) {
            return 4;
        } else if (accuracy <= 200.0F) {
            return 5;
        }
        return 6;
    }

    /** Keeps the last 10 jumps as {from, to} pairs in history. */
    public void recordJump(AmapLocation from, AmapLocation to) {
        if (history == null) {
            return;
        }
        LinkedList jumps = (LinkedList) history.value;
        jumps.add(new AmapLocation[]{from, to});
        if (jumps.size() > 10) {
            jumps.removeFirst();
        }
    }
}
