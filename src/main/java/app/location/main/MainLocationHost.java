package app.location.main;

import app.location.base.AbstractLocationListener;

import com.amap.location.support.bean.location.AmapLocation;

import common.AddressFormatter;

/**
 * The main location source's host; nested is the listener the fixes are passed on to.
 */
public final class MainLocationHost {
    public AbstractLocationListener nested;

    public static String describe(MainLocationHost host, AmapLocation location) {
        return AddressFormatter.format(location, "") + (host.nested != null ? "," + host.nested.tag : "");
    }
}
