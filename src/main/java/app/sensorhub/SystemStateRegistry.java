package app.sensorhub;

import app.core.AppContext;
import app.scan.LazySystemStateProvider;
import app.state.StateRequest;
import app.thread.CallContext;

import java.util.ArrayList;

/**
 * The system-state sinks and the looper each one is called on. Each registration widens the
 * system-state source's broadcasts to the changes that the sinks ask for, and every change goes
 * to the sinks that asked for it, on their loopers.
 */
public final class SystemStateRegistry implements StateRequest {
    public final ArrayList<Object[]> entries = new ArrayList<>();

    public synchronized void register(Object sink, CallContext context) {
        entries.add(new Object[]{sink, context});
        LazySystemStateProvider.INSTANCE.registerListeners(this, context);
    }

    public synchronized void clear() {
        entries.clear();
    }

    @Override
    public synchronized long getFlags() {
        long flags = 0;
        for (Object[] entry : entries) {
            flags |= ((StateRequest) entry[0]).getFlags();
        }
        return flags;
    }

    @Override
    public synchronized void notifyEvent(long flag, Object data) {
        for (Object[] entry : entries) {
            StateRequest sink = (StateRequest) entry[0];
            if ((sink.getFlags() & flag) != 0) {
                AppContext.handlerFactory.create((CallContext) entry[1], null).post(() -> sink.notifyEvent(flag, data));
            }
        }
    }
}
