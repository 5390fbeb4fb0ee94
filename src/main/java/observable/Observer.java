package observable;

/**
 * An observer of an observable's value.
 */
public interface Observer {
    void onUpdate(Object value);
}
