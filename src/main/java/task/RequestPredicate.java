package task;

import observable.StateRequest;

/**
 * Tells whether a request holds.
 */
public interface RequestPredicate {
    boolean accepts(StateRequest request);
}
