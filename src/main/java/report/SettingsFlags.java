package report;

/**
 * The GNSS report settings: the label and level the server gave, and the mode.
 */
public final class SettingsFlags {
    public static volatile String label;
    public static volatile int mode;
    public static volatile int level;
}
