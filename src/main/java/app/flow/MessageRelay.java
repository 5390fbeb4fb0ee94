/*
 * Relays messages through a pipeline stage: dispatch reads the transformer of the PipelineStage
 * held as the source's target, applies it, and passes the output to the handler sink.
 */
package app.flow;

import app.base.PipelineStage;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

import app.sink.ValueSink;

import app.relay.SourceHolder;

import app.stream.MessageReceiver;

public final class MessageRelay implements MessageReceiver {
    public final Object handler;

    public MessageRelay() {
        handler = new ReentrantLock();
        source = new LinkedHashMap();
    }

    // Runs the message through the source's transformer and hands the result to the sink
    @Override
    public void dispatch(Object message) {
        ((ValueSink) handler).accept(((PipelineStage) ((SourceHolder) source).target).transformer.apply(message));
    }

    /**
     * Pairs the source holder with the sink that receives each transformed message.
     */
    public MessageRelay(SourceHolder source, ValueSink handler) {
        this.source = source;
        this.handler = handler;
    }

    public final Object source;
}
