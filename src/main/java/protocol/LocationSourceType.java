package protocol;

import context.TypeCode;

/**
 * Whether the last fix was real or mocked, as the request's primary type.
 */
public final class LocationSourceType extends TypeCode {
    public static final LocationSourceType Real = new LocationSourceType(0);
    public static final LocationSourceType Mocking = new LocationSourceType(1);
    public static final LocationSourceType Undefined = new LocationSourceType(-1);

    public LocationSourceType(int code) {
        super(code);
    }
}
