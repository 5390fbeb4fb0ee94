/*
 * Asks NetworkMonitor2 to refresh each time the system reports a network as available or lost,
 * after the default handling runs.
 */
package app.core;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public final void onAvailable(Network network) {
        super.onAvailable(network);
        NetworkMonitor2.refresh();
    }

    @Override
    public final void onLost(Network network) {
        super.onLost(network);
        NetworkMonitor2.refresh();
    }
}
