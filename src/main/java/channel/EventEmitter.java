package channel;

/**
 * The sink of an event channel: each event goes to the listening side.
 */
public interface EventEmitter {
    void success(Object event);
}
