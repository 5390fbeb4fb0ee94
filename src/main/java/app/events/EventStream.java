package app.events;

import app.stream.EventHandler;

/**
 * An event stream; handler is set while someone listens.
 */
public final class EventStream {
    public volatile EventHandler handler;
}
