package app.core;

import sql.SqlDatabase;

/**
 * Opens the SDK's databases in the application context.
 */
public final class DatabaseFactory {
    public SqlDatabase open(String name, int version) {
        return new SqlDatabase(AppContext.context, name, version);
    }
}
