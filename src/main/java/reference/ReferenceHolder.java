package reference;

/**
 * A callback and the object it refers to; TaskRunner case 14 clears both.
 */
public final class ReferenceHolder {
    public Object callback;
    public Object reference;

    public ReferenceHolder(Object callback, Object reference) {
        this.callback = callback;
        this.reference = reference;
    }
}
