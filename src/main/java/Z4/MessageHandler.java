package Z4;

/**
 * Handles one message of an SDK handler: payload, what, arg1 and arg2.
 */
public interface MessageHandler {
    void j(Object payload, int what, int arg1, int arg2);
}
