package app.registry;

import app.core.AppContext;
import app.motion.WifiScanListener;
import app.thread.CallContext;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi listeners and the looper each one is called on. While the core runs it listens to the
 * Wi-Fi source and hands each scan's results to every listener on its own looper.
 */
public final class WifiRegistry implements WifiScanListener {
    public final ArrayList<Object[]> entries = new ArrayList<>();

    public synchronized void register(Object listener, CallContext context) {
        entries.add(new Object[]{listener, context});
    }

    public synchronized void clear() {
        entries.clear();
    }

    @Override
    public synchronized void onScanResults(List results, boolean updated) {
        for (Object[] entry : entries) {
            WifiScanListener listener = (WifiScanListener) entry[0];
            AppContext.handlerFactory.create((CallContext) entry[1], null).post(() -> listener.onScanResults(results, updated));
        }
    }
}
