package app.guard;

/**
 * Keeps the location guarder's callback while the GPS part of the recorder runs.
 */
public final class GuarderManager {
    private static final GuarderManager INSTANCE = new GuarderManager();

    public Object callback;
    public boolean started;

    public static GuarderManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Object callback) {
        this.callback = callback;
        started = true;
    }

    public synchronized void stop() {
        callback = null;
        started = false;
    }
}
