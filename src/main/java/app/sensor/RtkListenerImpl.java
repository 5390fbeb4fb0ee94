package app.sensor;

import app.core.DispatchHolder;
import app.thread.CallContext;

/**
 * The RTK listener of an NMEA listener, bound to its handler and looper.
 */
public final class RtkListenerImpl {
    public final DispatchHolder handler;
    public final CallContext context;
    public final NmeaListener owner;

    public RtkListenerImpl(DispatchHolder handler, CallContext context, NmeaListener owner) {
        this.handler = handler;
        this.context = context;
        this.owner = owner;
    }
}
