/*
 * Passes each platform navigation message and status change unchanged to the provider's
 * navMessageRequest, reading it on every call and dropping the event while it is null.
 */
package app.location;

import android.location.GnssNavigationMessage;

/**
 * Hands the platform's navigation messages to the provider's current navigation request.
 */
public final class NavMessageCallback extends GnssNavigationMessage.Callback {
    public final SystemGnssProvider provider;

    public NavMessageCallback(SystemGnssProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onGnssNavigationMessageReceived(GnssNavigationMessage event) {
        if (provider.navMessageRequest != null) {
            // The platform's message object itself is passed on.
            provider.navMessageRequest.onNavMessage(event);
        }
    }

    @Override
    public void onStatusChanged(int status) {
        if (provider.navMessageRequest != null) {
            provider.navMessageRequest.onStatusChanged(status);
        }
    }
}
