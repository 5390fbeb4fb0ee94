/*
 * Base for lazy singletons: subclasses implement createValue, and getOrCreate builds that value
 * under a lock on first call and caches it in a volatile field.
 */
package app.scan;

public abstract class LazyProvider {
    public final Object lock = new Object();
    public volatile Object cachedValue;

    public abstract Object createValue();

    // Creates the value once, using double-checked locking
    public final Object getOrCreate() {
        if (cachedValue == null) {
            synchronized (lock) {
                if (cachedValue == null) {
                    cachedValue = createValue();
                }
            }
        }
        return cachedValue;
    }
}
