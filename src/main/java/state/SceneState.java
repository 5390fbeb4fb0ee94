package state;

import app.scan.LazySystemStateProvider;

/**
 * The system state (LazySystemStateProvider) under the "scene" names that the GNSS-loss report
 * reads, which are the decompiled names of that facade's own methods: loaded is the fine location
 * permission, stable the screen, running the location switch, enabled the location permission.
 */
public final class SceneState {
    public static final SceneState INSTANCE = new SceneState();

    public boolean isSceneLoaded() {
        return LazySystemStateProvider.INSTANCE.hasFineLocationPermission();
    }

    public boolean isSceneStable() {
        return LazySystemStateProvider.INSTANCE.isScreenInteractive();
    }

    public boolean isSceneRunning() {
        return LazySystemStateProvider.INSTANCE.isLocationEnabled2();
    }

    public boolean isSceneEnabled() {
        return LazySystemStateProvider.INSTANCE.hasLocationPermission();
    }

    public int getSceneCode() {
        return LazySystemStateProvider.INSTANCE.getUnknownType();
    }
}
