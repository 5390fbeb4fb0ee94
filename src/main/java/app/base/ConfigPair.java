package app.base;

/**
 * The two settings a collection manager reads: the sink's config and the filter's settings.
 */
public final class ConfigPair {
    public Object config;
    public Object settings;
}
