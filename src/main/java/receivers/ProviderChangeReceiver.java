package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import channel.EventEmitter;

/**
 * Sends 1 when location is on and 0 when it is off, on every provider change.
 */
public final class ProviderChangeReceiver extends BroadcastReceiver {
    public final EventEmitter events;

    public ProviderChangeReceiver(EventEmitter events) {
        this.events = events;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        events.success(enabled ? 1 : 0);
    }
}
