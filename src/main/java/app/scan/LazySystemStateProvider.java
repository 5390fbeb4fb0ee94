/*
 * Gives callers one shared SystemStateSource whose work is done by a SystemStateProvider that is
 * built when a method first asks for it, not when the class loads. createValue sets up that
 * provider's settings observer and dispatch receiver. Every other method casts the shared value
 * back to SystemStateSource and passes its arguments and result through unchanged.
 */
package app.scan;

import app.core.AppContext;
import app.location.DispatchReceiver;
import app.location.SettingsObserver;
import app.location.SystemStateProvider;
import app.state.StateRequest;
import app.state.SystemStateSource;
import app.thread.CallContext;

import android.os.Handler;
import android.os.Looper;

/**
 * Lazy singleton facade. Every SystemStateSource call forwards to one SystemStateProvider built on
 * first use, so any method here can trigger that setup.
 */
public final class LazySystemStateProvider extends LazyProvider implements SystemStateSource {
    /**
     * Set once by the static initializer. Holding this instance builds no provider, because that
     * waits for the first getOrCreate call.
     */
    public static final LazySystemStateProvider INSTANCE;

    static {
        INSTANCE = new LazySystemStateProvider();
    }

    @Override
    public final Object createValue() {
        SystemStateProvider provider = new SystemStateProvider();
        // A new provider starts unregistered and disabled. The observer is built below, but
        // nothing in createValue registers it.
        provider.receiverRegistered = false;
        provider.observerRegistered = false;
        // Observer callbacks go to the default context's looper, or to the main looper when there
        // is no default context.
        provider.settingsObserver = new SettingsObserver(provider, new Handler(AppContext.looperContext != null ? AppContext.looperContext.looper : Looper.getMainLooper()), 0);
        provider.stateReceiver = new DispatchReceiver(provider, 1);
        // This is returned as Object. Each forwarding method below casts it to SystemStateSource,
        // so a provider that did not implement that interface would fail there with
        // ClassCastException.
        return provider;
    }

    @Override
    public final boolean hasStoragePermission() {
        return ((SystemStateSource) this.getOrCreate()).hasStoragePermission();
    }

    @Override
    public final boolean hasPhoneStatePermission() {
        return ((SystemStateSource) this.getOrCreate()).hasPhoneStatePermission();
    }

    @Override
    public final boolean registerListeners(StateRequest request, CallContext context) {
        // SystemStateRegistry calls this on every register call, passing itself as the request
        // together with the new sink's context.
        return ((SystemStateSource) this.getOrCreate()).registerListeners(request, context);
    }

    @Override
    public final boolean unregisterListeners(StateRequest request) {
        return ((SystemStateSource) this.getOrCreate()).unregisterListeners(request);
    }

    @Override
    public final boolean isAirplaneModeOn() {
        return ((SystemStateSource) this.getOrCreate()).isAirplaneModeOn();
    }

    @Override
    public final boolean isNetworkMetered() {
        return ((SystemStateSource) this.getOrCreate()).isNetworkMetered();
    }

    @Override
    public final boolean hasLocationPermission() {
        return ((SystemStateSource) this.getOrCreate()).hasLocationPermission();
    }

    @Override
    public final boolean hasFineLocationPermission() {
        return ((SystemStateSource) this.getOrCreate()).hasFineLocationPermission();
    }

    @Override
    public final boolean hasCoarseLocationPermission() {
        return ((SystemStateSource) this.getOrCreate()).hasCoarseLocationPermission();
    }

    @Override
    public final boolean isLocationEnabled() {
        return ((SystemStateSource) this.getOrCreate()).isLocationEnabled();
    }

    @Override
    public final boolean isScreenInteractive() {
        return ((SystemStateSource) this.getOrCreate()).isScreenInteractive();
    }

    @Override
    public final boolean isApproximateLocationAllowed() {
        return ((SystemStateSource) this.getOrCreate()).isApproximateLocationAllowed();
    }

    /**
     * Forwarded like the rest; the int is whatever the provider returns.
     */
    @Override
    public final int getUnknownType() {
        return ((SystemStateSource) this.getOrCreate()).getUnknownType();
    }
}
