package iod;

/**
 * The indoor/outdoor state picked by the distance to the last dispatched fix: at or beyond
 * distanceThreshold metres farState, closer nearState.
 */
public final class IodStateHolder {
    public int distance;
    public int distanceThreshold;
    public int state;
    public int farState;
    public int nearState;
}
