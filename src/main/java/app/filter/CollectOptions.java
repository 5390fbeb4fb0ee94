package app.filter;

/**
 * What a collected fix is pushed to the sink with.
 */
public final class CollectOptions {
    public Object location;
}
