// Stand-in for a phone vendor's system location extension: the accuracy lock (a fixed accuracy for approximate fixes).
// No vendor system runs here, so it is never supported and never on.
package app.vendor;

public final class AccuracyOverrideFlag {
    public static volatile boolean approximate;
    // The accuracy the vendor reports for approximate fixes, in metres.
    public static volatile int accuracy;

    public static boolean isSupported() {
        return false;
    }

    // Reads the vendor switch again; without the vendor system it stays off.
    public static void refresh() {
        approximate = false;
    }
}
