package com.amap.location.support.bean.location;

import android.location.Location;

import java.util.HashMap;

/**
 * The SDK's internal fix. Callers read and write the fields directly.
 */
public class AmapLocation {
    /** provider: "gps", "network", "indoor" ... */
    public String provider;
    /** error code, 0 for a fix the provider delivered */
    public int errorCode;
    /** source flags; -999 when unknown, 768/770 for vendor-fused fixes */
    public int sourceFlags;
    /** fix time, wall clock ms */
    public long time;
    /** fix time, elapsed realtime ns */
    public long elapsedRealtimeNanos;
    public double latitude;
    public double longitude;
    public double altitude;
    public float speed; // m/s
    public float bearing;
    public float accuracy; // m
    public float verticalAccuracy;
    public float speedAccuracy;
    public float bearingAccuracy;
    /** 1 when the fix came from a mock provider */
    public int mockFlag;
    /** indoor scene and its confidence, -1 when none */
    public int scene;
    public int sceneConfidence;
    public String v;

    private final HashMap<String, Object> extras = new HashMap<>();

    public AmapLocation(String provider, int errorCode, int sourceFlags) {
        this.provider = provider;
        this.errorCode = errorCode;
        this.sourceFlags = sourceFlags;
    }

    /** A usable fix: present, with coordinates in range and not both zero. */
    public static boolean isUsable(AmapLocation location) {
        if (location == null) {
            return false;
        }
        double lat = location.latitude;
        double lon = location.longitude;
        // NaN fails every comparison and so counts as unusable.
        return lat >= -90.0 && lat <= 90.0 && lon >= -180.0 && lon <= 180.0 && !(lat == 0.0 && lon == 0.0);
    }

    /** Distance to other in metres. */
    public double distanceTo(AmapLocation other) {
        float[] result = new float[1];
        Location.distanceBetween(latitude, longitude, other.latitude, other.longitude, result);
        return result[0];
    }

    /** A fix without error code and with usable coordinates. */
    public boolean isValid() {
        return errorCode == 0 && isUsable(this);
    }

    /** Short text for logs. */
    public String toLogString() {
        return provider + "," + latitude + "," + longitude + "," + accuracy + "," + time + "," + errorCode;
    }

    public boolean hasExtra(String key) {
        return extras.containsKey(key);
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public void putExtra(String key, Object value) {
        extras.put(key, value);
    }

    /** The extra as int, or def when missing or not a number. */
    public int getIntExtra(String key, int def) {
        Object value = extras.get(key);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    /** The extra as double, or def when missing or not a number. */
    public double getDoubleExtra(String key, double def) {
        Object value = extras.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }
}
