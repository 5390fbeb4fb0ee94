package channel;

/**
 * The stream side of an event channel: started when the other side listens, stopped on cancel.
 */
public interface StreamHandler {
    void onListen(Object arguments, EventEmitter events);

    void onCancel();
}
