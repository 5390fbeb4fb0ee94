package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import app.cursor.QueryCursor;

/**
 * An upload database. The raw calls go through store; delete and query here recover the database
 * themselves and report a failure as 0 rows or a null cursor.
 */
public final class Database {
    public final Context context;
    public final String name;
    public volatile SqlStore store;

    public Database(Context context, String name) {
        this.context = context;
        this.name = name;
        this.store = new SqlStore(context, name);
    }

    /**
     * Reopens the database after a failed call.
     */
    public synchronized void recover() {
        try {
            store.db.close();
        } catch (RuntimeException ignored) {
        }
        store = new SqlStore(context, name);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            return store.db.delete(table, whereClause, whereArgs);
        } catch (SQLException e) {
            recover();
            return 0;
        }
    }

    public QueryCursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String orderBy, String limit) {
        try {
            Cursor cursor = store.db.query(table, columns, selection, selectionArgs, null, null, orderBy, limit);
            return cursor == null ? null : new QueryCursor(cursor);
        } catch (SQLException e) {
            recover();
            return null;
        }
    }
}
