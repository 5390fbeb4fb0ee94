/*
 * Declares the calls a system-state provider answers: boolean permission and settings queries,
 * getUnknownType, and paired calls that subscribe or unsubscribe a StateRequest.
 * LazySystemStateProvider forwards every one of them.
 */
package app.state;

import app.thread.CallContext;

/**
 * The system-state source: permission and settings queries, and change monitoring.
 */
public interface SystemStateSource {
    boolean hasStoragePermission();

    boolean registerListeners(StateRequest callback, CallContext context);

    boolean unregisterListeners(StateRequest callback);

    boolean hasPhoneStatePermission();

    boolean isLocationEnabled();

    boolean hasCoarseLocationPermission();

    boolean hasLocationPermission();

    boolean hasFineLocationPermission();

    boolean isApproximateLocationAllowed();

    boolean isAirplaneModeOn();

    boolean isNetworkMetered();

    boolean isScreenInteractive();

    int getUnknownType();
}
