/*
 * Holds only a log tag built by Logger2.tagOf; it cannot be instantiated.
 */
package app.tracking;

import app.logging.Logger2;

public final class BatteryLevelState {
    public static final String TAG = Logger2.tagOf("BatteryNotLowTracker");

    private BatteryLevelState() {
    }
}
