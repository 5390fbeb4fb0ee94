package app.sensorhub;

import app.thread.CallContext;

import java.util.ArrayList;

/**
 * The sensor sinks and the looper each one is called on.
 */
public final class SensorRegistry {
    public final ArrayList<Object[]> entries = new ArrayList<>();

    public synchronized void register(Object sink, CallContext context) {
        entries.add(new Object[]{sink, context});
    }
}
