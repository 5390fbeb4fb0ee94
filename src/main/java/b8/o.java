package b8;

/**
 * The Kotlin runtime's Ref.ObjectRef, under the name the shrunk code calls it by.
 */
public final class o {
    public Object a;
}
