// Stands in for Play services' Preconditions.
package t6;

public final class s_2 {
    public static Object d(Object reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
