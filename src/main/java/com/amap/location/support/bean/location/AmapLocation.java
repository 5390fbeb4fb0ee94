package com.amap.location.support.bean.location;

import android.location.Location;

import java.util.HashMap;

/**
 * The SDK's internal fix. Callers read and write the one-letter fields directly.
 */
public class AmapLocation {
    /** provider: "gps", "network", "indoor" ... */
    public String a;
    /** error code, 0 for a fix the provider delivered */
    public int b;
    /** source flags; -999 when unknown, 768/770 for vendor-fused fixes */
    public int c;
    /** fix time, wall clock ms */
    public long d;
    /** fix time, elapsed realtime ns */
    public long e;
    public double f; // latitude
    public double g; // longitude
    public double h; // altitude
    public float i; // speed m/s
    public float j; // bearing
    public float k; // accuracy m
    public float l; // vertical accuracy
    public float m; // speed accuracy
    public float n; // bearing accuracy
    /** 1 when the fix came from a mock provider */
    public int s;
    /** indoor scene and its confidence, -1 when none */
    public int t;
    public int u;
    public String v;

    private final HashMap<String, Object> extras = new HashMap<>();

    public AmapLocation(String provider, int errorCode, int sourceFlags) {
        this.a = provider;
        this.b = errorCode;
        this.c = sourceFlags;
    }

    /** A usable fix: present, with coordinates in range and not both zero. */
    public static boolean h(AmapLocation location) {
        if (location == null) {
            return false;
        }
        double lat = location.f;
        double lon = location.g;
        // NaN fails every comparison and so counts as unusable.
        return lat >= -90.0 && lat <= 90.0 && lon >= -180.0 && lon <= 180.0 && !(lat == 0.0 && lon == 0.0);
    }

    /** Distance to other in metres. */
    public double a(AmapLocation other) {
        float[] result = new float[1];
        Location.distanceBetween(f, g, other.f, other.g, result);
        return result[0];
    }

    /** A fix without error code and with usable coordinates. */
    public boolean n() {
        return b == 0 && h(this);
    }

    /** Short text for logs. */
    public String t() {
        return a + "," + f + "," + g + "," + k + "," + d + "," + b;
    }

    public boolean g(String key) {
        return extras.containsKey(key);
    }

    public Object b(String key) {
        return extras.get(key);
    }

    public void i(String key, Object value) {
        extras.put(key, value);
    }

    /** The extra as int, or def when missing or not a number. */
    public int d(String key, int def) {
        Object value = extras.get(key);
        return value instanceof Number ? ((Number) value).intValue() : def;
    }

    /** The extra as double, or def when missing or not a number. */
    public double c(String key, double def) {
        Object value = extras.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : def;
    }
}
