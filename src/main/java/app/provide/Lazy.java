/*
 * Supplies a value on demand through get, typed as Object.
 */
package app.provide;

public interface Lazy {
    Object get();
}
