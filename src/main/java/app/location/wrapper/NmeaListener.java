package app.location.wrapper;

import java.util.Set;

/**
 * One posted event: runs it for each listener of the snapshot taken when it was posted.
 */
public final class NmeaListener implements Runnable {
    public final int eventType;
    public final int kind;
    public final Set listeners;
    public final MeasurementsCallback event;

    public NmeaListener(int eventType, int kind, Set listeners, MeasurementsCallback event) {
        this.eventType = eventType;
        this.kind = kind;
        this.listeners = listeners;
        this.event = event;
    }

    @Override
    public void run() {
        for (Object entry : listeners) {
            ((GpsLocationListener) entry).invoke(eventType, event);
        }
    }
}
