/*
 * Contract for starting a location source with a context, config and callback, and stopping it by
 * callback.
 */
package app.location.callback;

import app.gnss.location.LocationCallback;

import android.content.Context;

import app.location.config.LocationConfig;

public interface Listener {

    void start(Context context, LocationConfig config, LocationCallback callback);

    void stop(LocationCallback callback);
}
