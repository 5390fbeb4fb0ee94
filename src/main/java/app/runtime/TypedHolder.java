package app.runtime;

/**
 * A target picked out by a kind. BatchUploader's record mode holds the CacheEntry of its record
 * store here.
 */
public final class TypedHolder {
    public final int kind;
    public Object target;

    public TypedHolder(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
