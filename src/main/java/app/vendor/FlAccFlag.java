package app.vendor;

import common.AddressFormatter;

/**
 * The "flAcc" ROM's approximate-location switch, refreshed by the GNSS capability task.
 */
public final class FlAccFlag {
    public static volatile boolean approximate;

    private FlAccFlag() {
    }

    public static boolean isSupported() {
        return AddressFormatter.isFlAccDevice();
    }
}
