/*
 * Receives a location pipeline's lifecycle and results: start with a CallContext, stop, reset,
 * indoor changes, and GPS, network or combined fixes.
 */
package app.gnss.location;

import com.amap.location.support.bean.location.AmapLocation;

import app.thread.CallContext;

public interface LocationCallback {
    void reset();

    void onStop();

    void onIndoorChanged(boolean indoor);

    void onLocation(AmapLocation location, boolean fromLocal);

    void onGpsLocation(AmapLocation location);

    void onNetworkLocation(AmapLocation location);

    void onStart(CallContext context);
}
