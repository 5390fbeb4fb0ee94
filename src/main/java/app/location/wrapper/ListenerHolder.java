package app.location.wrapper;

/**
 * A listener of a ListenerDispatcher with the event types it has received since its last
 * finished notice. A released entry gets no more events.
 */
public final class ListenerHolder {
    public final Object listener;
    public FlagSet.Builder flags = new FlagSet.Builder();
    public boolean hasPendingFlags;
    public boolean released;

    public ListenerHolder(Object listener) {
        this.listener = listener;
    }

    public void invoke(int eventType, ListenerEvent event) {
        if (!released) {
            if (eventType != -1) {
                flags.add(eventType);
            }
            hasPendingFlags = true;
            event.invoke(listener);
        }
    }

    public void iterationFinished(IterationFinishedListener notifier) {
        if (!released && hasPendingFlags) {
            FlagSet finished = flags.build();
            hasPendingFlags = false;
            notifier.dispatchFinished(listener, finished);
        }
    }

    @Override
    public boolean equals(Object other) {
        return this == other || other != null && getClass() == other.getClass() && listener.equals(((ListenerHolder) other).listener);
    }

    @Override
    public int hashCode() {
        return listener.hashCode();
    }
}
