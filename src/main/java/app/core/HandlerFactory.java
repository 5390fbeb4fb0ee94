package app.core;

import android.os.Handler;
import android.os.Looper;

import app.thread.CallContext;

/**
 * Creates the handler wrappers bound to a call context's looper.
 */
public final class HandlerFactory {
    public DispatchHolder create(CallContext context, Handler.Callback callback) {
        return new DispatchHolder(context, callback);
    }

    public DispatchHolder createHandler(Looper looper, Handler.Callback callback) {
        return new DispatchHolder(new CallContext(looper), callback);
    }
}
