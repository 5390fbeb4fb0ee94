package support;

import android.content.Context;

import app.core.AppContext;

/**
 * Sets up the process-wide state that the location code reads before a client or the service
 * starts.
 */
public final class ServiceEnv {
    public static void init(Context context) {
        if (AppContext.context == null && context != null) {
            AppContext.context = context.getApplicationContext();
        }
    }
}
