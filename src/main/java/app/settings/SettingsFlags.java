package app.settings;

/**
 * GNSS settings from the cloud config. The fix filter's switch and limits (speeds in km/h) come
 * from its "gnssdrift" block.
 */
public final class SettingsFlags {
    public static volatile boolean useFilter;
    public static volatile int maxGapSeconds;
    public static volatile double speedLimit;
    public static volatile double speedDiffLimit;
    public static volatile double accelLimit;
    public static volatile double avgDiffLimit;
    public static volatile int satelliteMin;

    private SettingsFlags() {
    }
}
