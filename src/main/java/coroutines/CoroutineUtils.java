package coroutines;

/**
 * Coroutine state helpers.
 */
public final class CoroutineUtils {
    // The state of a coroutine that waits for its children.
    public static final Object UNDEFINED = new Object();

    // A finished state boxed for a value that is itself a state marker.
    public static final class Boxed {
        public final Object value;

        public Boxed(Object value) {
            this.value = value;
        }
    }

    public static Object unwrap(Object state) {
        return state instanceof Boxed ? ((Boxed) state).value : state;
    }
}
