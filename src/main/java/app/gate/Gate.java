package app.gate;

/**
 * enabled turns on the plausibility checks of collected fixes; open marks a session's gate.
 */
public final class Gate {
    public static volatile boolean enabled;
    public volatile boolean open;
}
