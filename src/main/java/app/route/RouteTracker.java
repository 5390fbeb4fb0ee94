package app.route;

import app.history.RouteState;

import com.amap.location.support.bean.location.AmapLocation;

/**
 * The route history and the latest gps fix seen.
 */
public final class RouteTracker {
    public final RouteState state = new RouteState();
    public AmapLocation latest;
}
