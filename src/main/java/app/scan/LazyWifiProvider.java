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
        return provider;
    }

    @Override
    public final List getMotionSamples() {
        return ((WifiSource) this.getOrCreate()).getMotionSamples();
    }

    @Override
    public final boolean startMotionTracking(WifiScanListener listener, CallContext context) {
        return ((WifiSource) this.getOrCreate()).startMotionTracking(listener, context);
    }

    @Override
    public final int getMotionCode() {
        return ((WifiSource) this.getOrCreate()).getMotionCode();
    }

    @Override
    public final ApRecord getMotionState() {
        return ((WifiSource) this.getOrCreate()).getMotionState();
    }

    @Override
    public final boolean isMotionActive() {
        return ((WifiSource) this.getOrCreate()).isMotionActive();
    }

    @Override
    public final boolean isMotionAllowed(WifiScanListener listener) {
        return ((WifiSource) this.getOrCreate()).isMotionAllowed(listener);
    }

    @Override
    public final boolean isMotionReady() {
        return ((WifiSource) this.getOrCreate()).isMotionReady();
    }

    @Override
    public final boolean isMotionStable() {
        return ((WifiSource) this.getOrCreate()).isMotionStable();
    }
}
