package events;

/**
 * Handles the events that a kind-4 TaskHandler relays from its looper.
 */
public interface EventDispatcher {
    void dispatch(Object payload, int what, int arg1, int arg2);
}
