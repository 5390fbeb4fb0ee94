package state;

import app.scan.SceneRecognitionProvider;

/**
 * The system state (SceneRecognitionProvider) under the "scene" names that the GNSS-loss report
 * reads, which are the decompiled names of that facade's own methods: loaded is the fine location
 * permission, stable the screen, running the location switch, enabled the location permission.
 */
public final class SceneState {
    public static final SceneState INSTANCE = new SceneState();

    public boolean isSceneLoaded() {
        return SceneRecognitionProvider.INSTANCE.hasFineLocationPermission();
    }

    public boolean isSceneStable() {
        return SceneRecognitionProvider.INSTANCE.isScreenInteractive();
    }

    public boolean isSceneRunning() {
        return SceneRecognitionProvider.INSTANCE.isLocationEnabled2();
    }

    public boolean isSceneEnabled() {
        return SceneRecognitionProvider.INSTANCE.hasLocationPermission();
    }

    public int getSceneCode() {
        return SceneRecognitionProvider.INSTANCE.getUnknownType();
    }
}
