package context;

/**
 * A request type as the number sent for it.
 */
public final class TypeCode {
    public final int code;

    public TypeCode(int code) {
        this.code = code;
    }
}
