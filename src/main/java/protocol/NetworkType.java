package protocol;

import context.TypeCode;

/**
 * The active network, as the request's secondary type.
 */
public final class NetworkType extends TypeCode {
    public static final NetworkType Unknown = new NetworkType(0);
    public static final NetworkType Cellular = new NetworkType(1);
    public static final NetworkType Wifi = new NetworkType(2);
    public static final NetworkType Undefined = new NetworkType(-1);

    public NetworkType(int code) {
        super(code);
    }
}
