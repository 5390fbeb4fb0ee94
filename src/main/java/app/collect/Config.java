package app.collect;

/**
 * Whether collected fixes go to the sink; verbose also stores each one.
 */
public final class Config {
    public static volatile boolean verbose;
    public volatile boolean enabled;
}
