package app.vendor;

import common.AddressFormatter;

/**
 * The accuracy-lock ROM's approximate-location switch. The GNSS capability task refreshes
 * approximate and accuracy; isSupported says whether this ROM has the switch.
 */
public final class AccuracyOverrideFlag {
    public static volatile boolean approximate;
    public static volatile float accuracy;

    private AccuracyOverrideFlag() {
    }

    public static boolean isSupported() {
        return AddressFormatter.isAccuracyLockDevice();
    }
}
