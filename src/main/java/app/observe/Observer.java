/*
 * Receives a location event's type with the fix it concerns.
 */
package app.observe;

import com.amap.location.support.bean.location.AmapLocation;

public interface Observer {
    void onLocationEvent(int eventType, AmapLocation location);
}
