package app.scan;

import app.core.AppContext;
import app.location.ProviderCallback;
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
public final class SceneRecognitionProvider extends LazyProvider implements SystemStateSource {
    public static final SceneRecognitionProvider INSTANCE;

    static {
        INSTANCE = new SceneRecognitionProvider();
    }

    @Override
    public final Object createValue() {
        SystemStateProvider provider = new SystemStateProvider();
        // A new provider starts unregistered and disabled. The observer is built below, but
        // nothing in createValue registers it.
        provider.registered = false;
        provider.enabled = false;
        // Observer callbacks go to the default context's looper, or to the main looper when there
        // is no default context.
        provider.settingsObserver = new SettingsObserver(provider, new Handler(AppContext.looperContext != null ? AppContext.looperContext.looper : Looper.getMainLooper()), 0);
        provider.callback = new ProviderCallback(provider, 1);
        return provider;
    }

    @Override
    public final boolean isSceneActive() {
        return ((SystemStateSource) this.getOrCreate()).isSceneActive();
    }

    @Override
    public final boolean resetScene() {
        return ((SystemStateSource) this.getOrCreate()).resetScene();
    }

    @Override
    public final boolean recognizeScene(StateRequest request, CallContext context) {
        return ((SystemStateSource) this.getOrCreate()).recognizeScene(request, context);
    }

    @Override
    public final boolean isSceneAllowed(StateRequest request) {
        return ((SystemStateSource) this.getOrCreate()).isSceneAllowed(request);
    }

    @Override
    public final boolean isSceneCached() {
        return ((SystemStateSource) this.getOrCreate()).isSceneCached();
    }

    @Override
    public final boolean isSceneChanged() {
        return ((SystemStateSource) this.getOrCreate()).isSceneChanged();
    }

    @Override
    public final boolean isSceneEnabled() {
        return ((SystemStateSource) this.getOrCreate()).isSceneEnabled();
    }

    @Override
    public final boolean isSceneLoaded() {
        return ((SystemStateSource) this.getOrCreate()).isSceneLoaded();
    }

    @Override
    public final boolean isSceneReady() {
        return ((SystemStateSource) this.getOrCreate()).isSceneReady();
    }

    @Override
    public final boolean isSceneRunning() {
        return ((SystemStateSource) this.getOrCreate()).isSceneRunning();
    }

    @Override
    public final boolean isSceneStable() {
        return ((SystemStateSource) this.getOrCreate()).isSceneStable();
    }

    @Override
    public final boolean isSceneSupported() {
        return ((SystemStateSource) this.getOrCreate()).isSceneSupported();
    }

    @Override
    public final int getSceneCode() {
        return ((SystemStateSource) this.getOrCreate()).getSceneCode();
    }
}
