package app.location.base;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * A location request and its callbacks: interval (ms) and distance (m) are handed to the
 * platform when the request is registered.
 */
public abstract class AbstractLocationListener {
    public final String tag;
    public long interval;
    public float distance;

    public AbstractLocationListener() {
        this(null);
    }

    public AbstractLocationListener(String tag) {
        this.tag = tag;
    }

    public abstract void onSubLocationChanged(AmapLocation location);

    public abstract void onLocationChanged(AmapLocation location);

    public abstract void onProviderDisabled(String provider);

    public abstract void onProviderEnabled(String provider);

    public abstract void onStatusChanged(String provider, int status);
}
