package app.core;

/**
 * Receives the text replies that a kind-1 TaskHandler relays, with the message's code.
 */
public interface ReplyCallback {
    void onMessage(String text, int what);
}
