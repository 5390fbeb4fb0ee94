package app.db;

/**
 * A failed database call; the caller recovers the database and goes on.
 */
public final class DbException extends RuntimeException {
    public DbException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
