package app.tracking;

import app.core.DispatchHolder;

/**
 * Passes the GNSS listener's events to its handler as messages: what 1 a fix, 3 provider enabled,
 * 4 provider disabled, and status changes with their arguments.
 */
public final class TrackingHost {
    public DispatchHolder handler;
    public TrackingStats stats;

    public void dispatchEvent(int what, Object value) {
        if (handler != null) {
            handler.sendMessageWithObj(what, value);
        }
    }

    public void dispatchStatus(String provider, int what, int arg1, int arg2) {
        if (handler != null) {
            handler.sendMessageWithArgs(provider, what, arg1, arg2);
        }
    }
}
