package checks;

/**
 * Null checks of the Kotlin callers' parameters.
 */
public final class KotlinChecks {
    private KotlinChecks() {
    }

    public static void requireNonNull(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
