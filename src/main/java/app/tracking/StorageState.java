/*
 * Holds only a log tag made by Logger2.tagOf; it cannot be instantiated.
 */
package app.tracking;

import app.logging.Logger2;

public final class StorageState {
    public static final String TAG = Logger2.tagOf("StorageNotLowTracker");

    private StorageState() {
    }
}
