package observe;

/**
 * A value handed to an observer by DispatchTask's default mode; null is never delivered.
 */
public final class ValueBox {
    public volatile Object value;
}
