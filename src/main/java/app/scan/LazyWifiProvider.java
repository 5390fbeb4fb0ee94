/*
 * Gives callers one shared WifiSource whose work is done by a SystemWifiProvider built on first
 * use. createValue only attaches a dispatch receiver to the new provider. Each other method casts
 * the shared value to WifiSource and passes its arguments and result straight through.
 */
package app.scan;

import app.location.SystemWifiProvider;
import app.location.DispatchReceiver;
import app.motion.WifiScanListener;
import app.motion.WifiSource;
import wifi.ApRecord;
import app.thread.CallContext;

import java.util.List;

/**
 * Lazy singleton facade. Every WifiSource call forwards to one SystemWifiProvider, created on
 * first use under LazyProvider's lock.
 */
public final class LazyWifiProvider extends LazyProvider implements WifiSource {

    /**
     * Built in the static initializer, so the facade exists as soon as the class loads, before any
     * provider does.
     */
    public static final LazyWifiProvider INSTANCE;

    static {
        INSTANCE = new LazyWifiProvider();
    }

    @Override
    public final Object createValue() {
        SystemWifiProvider provider = new SystemWifiProvider();
        // This provider uses DispatchReceiver mode 2. BleScanner passes 0 and
        // LazySystemStateProvider passes 1 for their own providers.
        provider.receiver = new DispatchReceiver(provider, 2);
        // This is returned as Object. The casts below depend on SystemWifiProvider implementing
        // WifiSource.
        return provider;
    }

    @Override
    public final List getScanResults() {
        // The raw List comes back unchanged, so callers cast its elements themselves.
        return ((WifiSource) this.getOrCreate()).getScanResults();
    }

    @Override
    public final boolean startScanUpdates(WifiScanListener listener, CallContext context) {
        return ((WifiSource) this.getOrCreate()).startScanUpdates(listener, context);
    }

    @Override
    public final int getWifiStandard() {
        return ((WifiSource) this.getOrCreate()).getWifiStandard();
    }

    @Override
    public final ApRecord getConnectedAp() {
        return ((WifiSource) this.getOrCreate()).getConnectedAp();
    }

    @Override
    public final boolean isWifiEnabled() {
        return ((WifiSource) this.getOrCreate()).isWifiEnabled();
    }

    @Override
    public final boolean stopScanUpdates(WifiScanListener listener) {
        return ((WifiSource) this.getOrCreate()).stopScanUpdates(listener);
    }

    @Override
    public final boolean hasPermissions() {
        return ((WifiSource) this.getOrCreate()).hasPermissions();
    }

    @Override
    public final boolean isScanAlwaysAvailable() {
        return ((WifiSource) this.getOrCreate()).isScanAlwaysAvailable();
    }
}
