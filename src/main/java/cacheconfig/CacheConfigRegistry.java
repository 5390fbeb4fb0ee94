package cacheconfig;

/**
 * The offline cache configuration in force; null until the host sets one.
 */
public final class CacheConfigRegistry {
    public static volatile CacheConfig current;

    private CacheConfigRegistry() {
    }
}
