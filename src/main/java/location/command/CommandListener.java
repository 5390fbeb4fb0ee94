package location.command;

/**
 * Receives only events whose bits are all present in getEventMask.
 */
public interface CommandListener {

    /** return a bitmask of event ids this handler wants */
    long getEventMask();

    void onEvent(int eventMask);
}
