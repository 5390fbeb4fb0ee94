package scene;

/**
 * Watches the scene detector that the navigation and indoor rules of the IOD decider consult.
 */
public final class SceneMonitor {
    private static final SceneMonitor INSTANCE = new SceneMonitor();

    public final Detector detector = new Detector();

    public static SceneMonitor getInstance() {
        return INSTANCE;
    }

    public static final class Detector {
        public volatile boolean active;

        public boolean isActive() {
            return active;
        }
    }
}
