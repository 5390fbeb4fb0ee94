/*
 * Holds a dispatcher that AppContext.handlerFactory builds for the given CallContext, plus a
 * volatile enabled flag that other threads can read.
 */
package app.gnss.location;

import app.core.AppContext;
import app.thread.CallContext;
import app.core.DispatchHolder;

public final class ModelLoader {
    public final DispatchHolder dispatcher;
    public volatile boolean enabled;

    public ModelLoader(CallContext ctx) {
        this.dispatcher = AppContext.handlerFactory.create(ctx, null);
    }
}
