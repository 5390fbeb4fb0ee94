package app.location.wrapper;

/**
 * One event of a ListenerDispatcher, run for each listener.
 */
public interface ListenerEvent {
    void invoke(Object listener);
}
