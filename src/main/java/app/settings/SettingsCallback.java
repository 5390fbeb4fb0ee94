package app.settings;

import app.location.wrapper.LocationNetworkManager;

/**
 * The lock object of a sink's network manager; it keeps the manager it belongs to.
 */
public final class SettingsCallback {
    public final LocationNetworkManager owner;

    public SettingsCallback(LocationNetworkManager owner) {
        this.owner = owner;
    }
}
