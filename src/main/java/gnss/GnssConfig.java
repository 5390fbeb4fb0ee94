package gnss;

/**
 * The GNSS report settings, one per process.
 */
public final class GnssConfig {
    private static final GnssConfig INSTANCE = new GnssConfig();

    public static GnssConfig getInstance() {
        return INSTANCE;
    }
}
