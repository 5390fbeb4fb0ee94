package observable;

/**
 * An observer of an observable's value.
 */
public interface ProtoBuilderBase {
    void onUpdate(Object value);
}
