package observable;

/**
 * A condition over the values of a state snapshot.
 */
public interface StateRequest {
    boolean test(StateSnapshot snapshot);
}
