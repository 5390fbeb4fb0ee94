package app.location.wrapper;

/**
 * Told, per listener, the event types it received once a round of events is done.
 */
public interface IterationFinishedListener {
    void dispatchFinished(Object listener, FlagSet flags);
}
