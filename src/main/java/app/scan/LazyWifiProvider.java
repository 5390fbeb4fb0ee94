package app.scan;

import app.location.MotionTracker;
import app.location.DispatchReceiver;
import app.motion.MotionListener;
import app.motion.MotionSource;
import wifi.ApRecord;
import app.thread.CallContext;

import java.util.List;

/**
 * Lazy singleton facade. Every MotionSource call forwards to one MotionTracker, created on first
 * use under LazyProvider's lock. MotionTracker is the Wi-Fi source.
 */
public final class LazyWifiProvider extends LazyProvider implements MotionSource {

    public static final LazyWifiProvider INSTANCE;

    static {
        INSTANCE = new LazyWifiProvider();
    }

    @Override
    public final Object createValue() {
        MotionTracker tracker = new MotionTracker();
        // This tracker uses DispatchReceiver mode 2. BleScanner passes 0 and
        // LazySystemStateProvider passes 1 for their own providers.
        tracker.callback = new DispatchReceiver(tracker, 2);
        return tracker;
    }

    @Override
    public final List getMotionSamples() {
        return ((MotionSource) this.getOrCreate()).getMotionSamples();
    }

    @Override
    public final boolean startMotionTracking(MotionListener listener, CallContext context) {
        return ((MotionSource) this.getOrCreate()).startMotionTracking(listener, context);
    }

    @Override
    public final int getMotionCode() {
        return ((MotionSource) this.getOrCreate()).getMotionCode();
    }

    @Override
    public final ApRecord getMotionState() {
        return ((MotionSource) this.getOrCreate()).getMotionState();
    }

    @Override
    public final boolean isMotionActive() {
        return ((MotionSource) this.getOrCreate()).isMotionActive();
    }

    @Override
    public final boolean isMotionAllowed(MotionListener listener) {
        return ((MotionSource) this.getOrCreate()).isMotionAllowed(listener);
    }

    @Override
    public final boolean isMotionReady() {
        return ((MotionSource) this.getOrCreate()).isMotionReady();
    }

    @Override
    public final boolean isMotionStable() {
        return ((MotionSource) this.getOrCreate()).isMotionStable();
    }
}
