/*
 * Works out the network level again on every level() call, with nothing cached. A missing
 * application context, connectivity service or capabilities, or a network without internet
 * capability, gives 0. Otherwise the not-metered capability picks 2 over 1.
 */
package app.status;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import app.core.AppContext;

/**
 * The device's network level, which gates uploads: 0 offline, 1 on a metered network, 2 on an
 * unmetered one.
 */
public final class StatusMonitor {
    /**
     * A replaceable shared instance. It is volatile so that a swap is seen by other threads.
     */
    public static volatile StatusMonitor current = new StatusMonitor();

    public int level() {
        Context context = AppContext.context;
        if (context == null) {
            return 0;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return 0;
        }
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED) ? 2 : 1;
    }
}
