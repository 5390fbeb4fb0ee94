/*
 * A holder for one log tag from Logger2.tagOf, with a private constructor.
 */
package app.tracking;

import app.logging.Logger2;

public final class PowerState {
    public static final String TAG = Logger2.tagOf("BatteryChrgTracker");

    private PowerState() {
    }
}
