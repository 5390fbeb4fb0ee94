package db;

/**
 * A failed database operation; the callers catch it to reopen or skip.
 */
public final class DbException extends RuntimeException {
    public DbException(Throwable cause) {
        super(cause);
    }
}
