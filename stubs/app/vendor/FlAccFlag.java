// Stand-in for a phone vendor's system location extension: the approximate-location switch whose fixes carry a "flAcc" extra.
// No vendor system runs here, so it is never supported and never on.
package app.vendor;

public final class FlAccFlag {
    public static volatile boolean approximate;

    public static boolean isSupported() {
        return false;
    }

    // Reads the vendor switch again; without the vendor system it stays off.
    public static void refresh() {
        approximate = false;
    }
}
