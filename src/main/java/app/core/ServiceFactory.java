package app.core;

import android.content.Context;
import android.os.Handler;

import app.thread.CallContext;

/**
 * Creates the handler wrappers of process-wide services, bound to the application's main looper,
 * so that they outlive the location service's own looper.
 */
public final class ServiceFactory {
    public DispatchHolder create(Context context, Handler.Callback callback) {
        return new DispatchHolder(new CallContext(context.getMainLooper()), callback);
    }
}
