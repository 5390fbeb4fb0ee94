// Stand-in for a phone vendor's system location extension: the approximate-location switch (other vendors).
// No vendor system runs here, so it is never supported and never on.
package app.vendor;

public final class ApproxLocationFlagOther {
    public static volatile boolean approximate;
    // Whether the switch must be read again before the next fix.
    public static volatile boolean recheck;

    public static boolean isSupported() {
        return false;
    }

    // Whether this vendor build has the switch at all.
    public static boolean isApplicable() {
        return false;
    }

    // Reads the vendor switch again; without the vendor system it stays off.
    public static void refresh() {
        approximate = false;
    }
}
