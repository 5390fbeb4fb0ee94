package query;

import observable.StateRequest;
import snapshot.SnapshotWrapper;

/**
 * A request bound to the snapshot it will be evaluated over.
 */
public final class Plan {
    public final StateRequest request;
    public final SnapshotWrapper snapshot;
    public final ResultCache cache;

    public Plan(StateRequest request, SnapshotWrapper snapshot, ResultCache cache) {
        this.request = request;
        this.snapshot = snapshot;
        this.cache = cache;
    }

    /** the request's result over the snapshot; a request is evaluated once per planning */
    public boolean evaluate() {
        Boolean known = cache.results.get(request);
        if (known == null) {
            known = request.test(snapshot.snapshot);
            cache.results.put(request, known);
        }
        return known;
    }
}
