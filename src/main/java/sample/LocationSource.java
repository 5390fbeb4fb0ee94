package sample;

/**
 * Where a location sample came from; the request carries code in one byte.
 */
public final class LocationSource {
    public static final LocationSource GPS = new LocationSource(1);
    public static final LocationSource UNKNOWN = new LocationSource(0);

    public final Integer code;

    public LocationSource(Integer code) {
        this.code = code;
    }

    public static LocationSource fromCode(byte code) {
        return code == GPS.code ? GPS : code == UNKNOWN.code ? UNKNOWN : new LocationSource((int) code);
    }
}
