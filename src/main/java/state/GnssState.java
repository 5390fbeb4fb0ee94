package state;

/**
 * Whether the GNSS engine has started and reports status; set by the GNSS service's owner.
 */
public final class GnssState {
    public static final GnssState INSTANCE = new GnssState();

    public volatile boolean ready;

    public boolean isReady() {
        return ready;
    }
}
