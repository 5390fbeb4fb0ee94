package state;

import app.scan.LazyGnssProvider;

/**
 * Whether the GNSS engine is ready, as the GNSS-loss report reads it: the system GPS provider is
 * on. The same query that the capability task and the 5 s provider report make through
 * LazyGnssProvider.
 */
public final class GnssState {
    public static final GnssState INSTANCE = new GnssState();

    public boolean isReady() {
        return LazyGnssProvider.INSTANCE.isGpsEnabled();
    }
}
