/*
 * Wraps one private SQLite database file, opened or created through the Context. Each data
 * operation turns the platform's SQLException into the SDK's DbException. The transaction calls
 * pass straight through.
 */
package sql;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import app.cursor.QueryCursor;
import app.db.DbException;
import app.db.RowValues;

/**
 * One of the SDK's SQLite databases, opened in the application's database folder.
 */
public class SqlDatabase {
    public final SQLiteDatabase db;
    public OpenCallback openCallback;

    public SqlDatabase(Context context, String name, int version) {
        this.db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        // Only the version stamp is written. For example, a new file reads version 0 and is set to
        // the requested 3. No tables change here, so schema work belongs to the OpenCallback.
        if (this.db.getVersion() != version) {
            this.db.setVersion(version);
        }
    }

    /**
     * Runs once on the open database, to create its tables, and is kept for a reopen.
     */
    public interface OpenCallback {
        void onOpen(SqlDatabase database);
    }

    public void setOpenCallback(OpenCallback callback) {
        this.openCallback = callback;
        // The callback runs at once on the calling thread, before setOpenCallback returns.
        callback.onOpen(this);
    }

    public QueryCursor query(String table, String[] columns, String selection, String[] args, String groupBy, String orderBy) {
        try {
            // HAVING is always null. groupBy and orderBy pass through unchanged.
            return new QueryCursor(db.query(table, columns, selection, args, groupBy, null, orderBy));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public long insert(String table, RowValues values) {
        try {
            // insertOrThrow raises on failure instead of returning -1, so failures surface as
            // DbException; on success the new row id is returned.
            return db.insertOrThrow(table, null, values.map);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public long insertWithConflict(String table, RowValues values, int conflictAlgorithm) {
        try {
            // conflictAlgorithm takes one of SQLiteDatabase's CONFLICT_ constants.
            return db.insertWithOnConflict(table, null, values.map, conflictAlgorithm);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public int update(String table, RowValues values, String where, String[] args) {
        try {
            // Returns the number of rows changed.
            return db.update(table, values.map, where, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public int delete(String table, String where, String[] args) {
        try {
            return db.delete(table, where, args);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void execSql(String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void beginTransaction() {
        // Callers pair this with setTransactionSuccessful and then endTransaction; ending without
        // marking success rolls the work back.
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public void close() {
        db.close();
    }
}
