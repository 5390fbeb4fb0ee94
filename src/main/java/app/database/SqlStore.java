/*
 * Wraps insert, count, query and exec calls on the inherited db. An SQLException is rethrown as a
 * DbException. The batch inserts run in one transaction, so a batch is stored whole or not at all.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.SQLException;

import app.cursor.QueryCursor;
import app.db.DbException;
import app.runtime.RecordEntry;
import app.tunnel.ByteArraySizer;

import java.util.ArrayList;

import sql.SqlDatabase;

/**
 * The raw calls on an upload database. Each one turns an SQLite failure into a DbException, so the
 * caller can recover the database.
 */
public final class SqlStore extends SqlDatabase {
    public SqlStore(Context context, String name) {
        super(context, name, 1);
    }

    public long count(String table) throws DbException {
        try {
            // The count of all rows as a long; an absent table raises an SQLException.
            return DatabaseUtils.queryNumEntries(db, table);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Writes the records in one transaction, so a failure stores none of them.
     */
    public void insertAll(String table, ArrayList rows) throws DbException {
        try {
            // The finally block ends the transaction even when a cast or insert fails.
            db.beginTransaction();
            try {
                for (Object row : rows) {
                    RecordEntry entry = (RecordEntry) row;
                    ContentValues values = new ContentValues();
                    values.put("type", entry.type);
                    values.put("size", entry.size);
                    values.put("data", entry.data);
                    // insertOrThrow raises on a constraint failure instead of returning -1. That
                    // aborts the loop and rolls back the earlier rows.
                    db.insertOrThrow(table, null, values);
                }
                // This is reached only after every row is inserted; an empty list commits an empty
                // transaction.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public QueryCursor rawQuery(String table, String sql) throws DbException {
        try {
            // The statement runs as given, with no bound arguments. The caller owns the returned
            // cursor and must close it.
            return new QueryCursor(db.rawQuery(sql, null));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void execSQL(String sql) throws DbException {
        try {
            // Runs one statement that returns no rows.
            db.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Writes a tunnel's buffered items as rows of time, size and data, in one transaction.
     */
    public void insertRows(String table, ArrayList rows) throws DbException {
        try {
            db.beginTransaction();
            try {
                for (Object row : rows) {
                    ByteArraySizer item = (ByteArraySizer) row;
                    ContentValues values = new ContentValues();
                    values.put("time", item.time);
                    // The size column takes the item's computed size(), stored with its time and
                    // data.
                    values.put("size", item.size());
                    values.put("data", item.data);
                    db.insertOrThrow(table, null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }
}
