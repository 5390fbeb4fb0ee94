package T4;

/**
 * Receives the messages of its handler.
 */
public interface MessageTarget {
    void onMessage(Object payload, int what, int arg1, int arg2);
}
