package app.core;

/**
 * The auth reply's decision: targetAble is the "a3" flag kept in prefs "open_common".
 */
public final class DecisionState {
    public boolean targetAble;
}
