package app.location.wrapper;

import java.util.Set;

/**
 * One posted event: runs it for each listener of the snapshot taken when it was posted.
 */
public final class ListenerEventTask implements Runnable {
    public final int eventType;
    public final int kind;
    public final Set listeners;
    public final ListenerEvent event;

    public ListenerEventTask(int eventType, int kind, Set listeners, ListenerEvent event) {
        this.eventType = eventType;
        this.kind = kind;
        this.listeners = listeners;
        this.event = event;
    }

    @Override
    public void run() {
        for (Object entry : listeners) {
            ((ListenerHolder) entry).invoke(eventType, event);
        }
    }
}
