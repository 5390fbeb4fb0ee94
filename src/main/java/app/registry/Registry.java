package app.registry;

import app.thread.CallContext;

import java.util.ArrayList;

/**
 * The Wi-Fi listeners and the looper each one is called on.
 */
public final class Registry {
    public final ArrayList<Object[]> entries = new ArrayList<>();

    public synchronized void register(Object listener, CallContext context) {
        entries.add(new Object[]{listener, context});
    }
}
