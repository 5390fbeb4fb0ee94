package registry;

import app.core.ServiceCall;

/**
 * Holds the call registered with the location service (DispatchTask mode 10).
 */
public final class LocationRegistry {
    public static final LocationRegistry instance = new LocationRegistry();

    public volatile ServiceCall call;
}
