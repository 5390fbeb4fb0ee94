package source;

import observable.StateSnapshot;

/**
 * A source of state whose current values can be taken as a snapshot.
 */
public interface StateSource {
    StateSnapshot snapshot();
}
