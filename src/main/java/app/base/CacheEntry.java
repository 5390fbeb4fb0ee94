package app.base;

import app.stream.Transformer;

/**
 * A stage of a message pipeline: the transformer its messages pass through.
 */
public final class CacheEntry {
    public final Transformer transformer;

    public CacheEntry(Transformer transformer) {
        this.transformer = transformer;
    }
}
