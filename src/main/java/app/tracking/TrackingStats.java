package app.tracking;

/**
 * Elapsed-realtime marks of a tracking session.
 */
public final class TrackingStats {
    public long startedAt;
    public long lastFix;
}
