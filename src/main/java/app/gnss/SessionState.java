package app.gnss;

import app.gate.Gate;

/**
 * A collection session: paused or running, and its gate.
 */
public final class SessionState {
    public boolean paused;
    public long pausedAt;
    public final Gate gate = new Gate();
    public boolean finished;

    public void finish() {
        finished = true;
    }
}
