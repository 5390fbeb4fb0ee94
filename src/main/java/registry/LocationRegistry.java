package registry;

import app.core.Call2;

/**
 * Holds the call registered with the location service (DispatchTask mode 10).
 */
public final class LocationRegistry {
    public static final LocationRegistry instance = new LocationRegistry();

    public volatile Call2 call;
}
