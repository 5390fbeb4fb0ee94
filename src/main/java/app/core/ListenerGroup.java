package app.core;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The client options that share one location source.
 */
public final class ListenerGroup {
    public final CopyOnWriteArrayList<LocationOption> listeners = new CopyOnWriteArrayList<>();

    /** Hands the fix to every client listener; code and message describe the result. */
    public void onLocation(AmapLocation location, long code, String message, String detail) {
        for (LocationOption option : listeners) {
            if (option != null && option.clientOption != null) {
                option.clientOption.onLocationChanged(location);
            }
        }
    }
}
