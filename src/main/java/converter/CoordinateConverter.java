package converter;

/**
 * The GNSS model and measurement converter. Calls into the native model are made under
 * {@link #lock}.
 */
public final class CoordinateConverter {
    public static final Object lock = new Object();
}
