/*
 * Plain holder of location request settings with their defaults: a 30-second interval, a 2-second
 * HTTP timeout, repeated rather than one-shot updates, and caching off.
 */
package app.core;

import app.location.base.AbstractLocationListener;

public final class LocationOption {
    public boolean cacheEnabled = false;
    public boolean onceLocation = false;
    public int priority = 1;
    public long interval = 30000L;                    // Milliseconds; defaults to 30 seconds
    public int accuracy = 1;
    public int mode = 0;
    public long httpTimeoutMillis = 2000L;            // Milliseconds; defaults to 2 seconds
    public float distanceMeters = 0.0f;
    public AbstractLocationListener clientOption;
}
