package app.gnss;

import app.thread.CallContext;

/**
 * The RTK correction session of a GNSS sink, bound to the sink's looper.
 */
public final class RtkSession {
    public final CallContext context;

    public RtkSession(CallContext context) {
        this.context = context;
    }
}
