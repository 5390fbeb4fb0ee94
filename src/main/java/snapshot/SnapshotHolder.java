package snapshot;

import cell.LocationSnapshot;

/**
 * The latest serving-cell snapshot, and whether the network trace behind it is ready.
 */
public final class SnapshotHolder {
    private static final SnapshotHolder INSTANCE = new SnapshotHolder();

    public volatile LocationSnapshot snapshot;
    public final Readiness readiness = new Readiness();

    public static SnapshotHolder getInstance() {
        return INSTANCE;
    }

    public static final class Readiness {
        public volatile boolean ready;

        public boolean isReady() {
            return ready;
        }
    }
}
