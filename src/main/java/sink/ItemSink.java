package sink;

/**
 * Takes the items a flow emits.
 */
public interface ItemSink {
    void accept(Object item);
}
