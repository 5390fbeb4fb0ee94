/*
 * Declares a callback with three separate flushes: cache, base, and everything.
 */
package app.db;

public interface DbCallback {
    void flushCache();

    void flushBase();

    void flushAll();
}
