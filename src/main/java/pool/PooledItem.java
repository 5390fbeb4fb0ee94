package pool;

/**
 * An item that goes back to a pool when recycled.
 */
public interface PooledItem {
}
