package app.core;

import channel.EventEmitter;
import channel.StreamHandler;

/**
 * The handler an event channel registers on its messenger: a listen starts the stream handler,
 * a cancel stops it.
 */
public final class ChannelHandlerAdapter {
    public final Object channel;
    public final StreamHandler handler;

    public ChannelHandlerAdapter(Object channel, StreamHandler handler) {
        this.channel = channel;
        this.handler = handler;
    }

    public void onListen(Object arguments, EventEmitter events) {
        handler.onListen(arguments, events);
    }

    public void onCancel() {
        handler.onCancel();
    }
}
