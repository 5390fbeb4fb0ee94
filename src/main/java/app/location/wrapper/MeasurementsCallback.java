package app.location.wrapper;

/**
 * One event of a ListenerDispatcher, run for each listener.
 */
public interface MeasurementsCallback {
    void invoke(Object listener);
}
