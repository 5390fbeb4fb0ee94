package state;

/**
 * The scene recogniser's state as the GNSS-loss report reads it: whether its scene is loaded,
 * stable, running and enabled, and the current scene code (-1 for none).
 */
public final class SceneState {
    public static final SceneState INSTANCE = new SceneState();

    public volatile boolean loaded;
    public volatile boolean stable;
    public volatile boolean running;
    public volatile boolean enabled;
    public volatile int sceneCode = -1;

    public boolean isSceneLoaded() {
        return loaded;
    }

    public boolean isSceneStable() {
        return stable;
    }

    public boolean isSceneRunning() {
        return running;
    }

    public boolean isSceneEnabled() {
        return enabled;
    }

    public int getSceneCode() {
        return sceneCode;
    }
}
