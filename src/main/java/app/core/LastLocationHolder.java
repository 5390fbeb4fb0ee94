package app.core;

/**
 * The last location result and the time it was taken.
 */
public final class LastLocationHolder {
    public String lastData;
    public long lastTime;
}
