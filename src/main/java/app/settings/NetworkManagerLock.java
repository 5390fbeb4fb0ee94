package app.settings;

import app.location.wrapper.LocationNetworkManager;

/**
 * The lock object of a sink's network manager; it keeps the manager it belongs to.
 */
public final class NetworkManagerLock {
    public final LocationNetworkManager owner;

    public NetworkManagerLock(LocationNetworkManager owner) {
        this.owner = owner;
    }
}
