package app.request;

/**
 * Owns a request that re-runs when its content changes (SettingsObserver kind 3).
 */
public final class RequestOwner {
    /** re-runs the request; null while nobody waits for it */
    public volatile Runnable listener;

    public void refresh() {
        Runnable l = listener;
        if (l != null) {
            l.run();
        }
    }
}
