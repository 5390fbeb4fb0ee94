/*
 * Stores the binder of a newly connected service in NetworkMonitor2.binder; a disconnect leaves
 * that stored binder in place.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class ServiceConnector implements ServiceConnection {
    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        NetworkMonitor2.binder = iBinder;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {}
}
