package snapshot;

import observable.StateSnapshot;

/**
 * Holds the snapshot a plan is made over.
 */
public final class SnapshotWrapper {
    public final StateSnapshot snapshot;

    public SnapshotWrapper(StateSnapshot snapshot) {
        this.snapshot = snapshot;
    }
}
