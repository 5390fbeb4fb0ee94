package cacheconfig;

/**
 * The offline cache configuration; mode is handed to the lookup.
 */
public final class CacheConfig {
    public int mode;
}
