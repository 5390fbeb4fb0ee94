package app.location.wrapper;

import android.os.Message;

/**
 * Carries a message from DispatchHolder.obtainHolder() until it is sent.
 */
public final class MessageHolder {
    public Message message;

    /**
     * Drops the reference once the message has been handed to its handler.
     */
    public void recycle() {
        this.message = null;
    }
}
