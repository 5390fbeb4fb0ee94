package scene;

import sink.SinkSession;

/**
 * Holds the 3DMA detector (a location sink's SinkSession) whose active flag the navigation and
 * indoor rules of the IOD decider consult; DispatchTask mode 8 turns it on inside a 3DMA fence.
 * Until a sink installs its session here, an idle one that is never active stands in.
 */
public final class SceneMonitor {
    private static final SceneMonitor INSTANCE = new SceneMonitor();

    public volatile SinkSession detector = new SinkSession(null);

    public static SceneMonitor getInstance() {
        return INSTANCE;
    }
}
