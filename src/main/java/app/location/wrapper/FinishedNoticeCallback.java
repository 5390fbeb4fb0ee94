/*
 * Handles each message by giving every listener of the dispatcher its finished notice through the
 * dispatcher's notifier; the message's code is not read.
 */
package app.location.wrapper;

import android.os.Handler;
import android.os.Message;

/**
 * Kind 0: the handler of a ListenerDispatcher; message 1 sends each listener its finished notice.
 */
public final class FinishedNoticeCallback implements Handler.Callback {
    public final ListenerDispatcher dispatcher;
    public final int kind;

    public FinishedNoticeCallback(ListenerDispatcher dispatcher, int kind) {
        this.dispatcher = dispatcher;
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message message) {
        for (Object entry : dispatcher.listeners) {
            ((ListenerHolder) entry).iterationFinished(dispatcher.notifier);
            // Stops early when another message 1 is queued; the listeners not reached keep their
            // pending flags for that message's pass.
            if (dispatcher.handler.handler.hasMessages(1)) {
                break;
            }
        }
        // Returning true marks the message handled.
        return true;
    }
}
