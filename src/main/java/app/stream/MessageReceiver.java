package app.stream;

/**
 * Takes the messages of a pipeline one by one.
 */
public interface MessageReceiver {
    void dispatch(Object message);
}
