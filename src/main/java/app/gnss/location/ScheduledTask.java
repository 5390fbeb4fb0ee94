package app.gnss.location;

import app.core.AppContext;
import app.thread.CallContext;
import app.core.DispatchHolder;

/**
 * Owns a DispatchHolder created for the call context. enabled is volatile so changes are seen
 * across threads.
 */
public final class ScheduledTask {
    public final DispatchHolder task;
    public volatile boolean enabled;

    public ScheduledTask(CallContext ctx) {
        this.task = AppContext.handlerFactory.create(ctx, null);
    }
}
