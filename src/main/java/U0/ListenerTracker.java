package U0;

/**
 * Tracks a registered listener; registered is set while it is registered, eventCount counts its
 * events.
 */
public final class ListenerTracker {
    public boolean registered;
    public int eventCount;
    public Object listener;
}
