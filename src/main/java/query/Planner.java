package query;

import common.EmptyMarker;
import database.DatabaseHandle;
import naming.NamedKey;
import observable.StateRequest;
import sched.WorkQueue;
import snapshot.SnapshotWrapper;
import source.StateSource;

/**
 * Plans requests over one snapshot of a state source.
 */
public final class Planner {
    public final ResultCache cache;
    public final Registry registry;
    public final NamedKey key;
    public final StateSource source;
    public final WorkQueue queue;
    public final SnapshotWrapper snapshot;
    public final DatabaseHandle database;
    public final Object parent;
    public final Object listener;

    public Planner(ResultCache cache, Registry registry, NamedKey key, StateSource source, WorkQueue queue,
            SnapshotWrapper snapshot, DatabaseHandle database, Object parent, Object listener) {
        this.cache = cache;
        this.registry = registry;
        this.key = key;
        this.source = source;
        this.queue = queue;
        this.snapshot = snapshot;
        this.database = database;
        this.parent = parent;
        this.listener = listener;
    }

    public Plan plan(int depth, StateRequest request, boolean register, Object scope, Object owner,
            EmptyMarker options, EmptyMarker extras) {
        Plan plan = new Plan(request, snapshot, cache);
        if (register) {
            registry.plans.add(plan);
        }
        return plan;
    }
}
