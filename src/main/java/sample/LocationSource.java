package sample;

/**
 * Where a location sample came from; the request carries code in one byte.
 */
public final class LocationSource {
    public final Integer code;

    public LocationSource(Integer code) {
        this.code = code;
    }
}
