package app.collect;

/**
 * Whether fixes the sink did not take go through the filter to the writer.
 */
public final class Settings {
    public volatile boolean enabled;
}
