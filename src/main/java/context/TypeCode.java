package context;

/**
 * A request type as the number sent for it.
 */
public class TypeCode {
    public int code;

    public TypeCode(int code) {
        this.code = code;
    }
}
