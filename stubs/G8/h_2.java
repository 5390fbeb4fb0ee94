package G8;

// Stand-in for the dependency-injection runtime's checks (R8-renamed): a provided value may not
// be null.
public final class h_2 {
    public static void c(Object value) {
        if (value == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
    }
}
