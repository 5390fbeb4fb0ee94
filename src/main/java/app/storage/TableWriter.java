/*
 * Buffers rows per table name in memory and writes them to SQLite only when flushTable is called
 * for that table. StorageWriter feeds it through add. Both methods hold the instance lock, so an
 * add that arrives during a flush waits, then starts a fresh list.
 */
package app.storage;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps rows per table until the table is flushed into the database.
 */
public final class TableWriter {
    public final SQLiteDatabase db;
    public final HashMap<String, List<ContentValues>> pending = new HashMap<>();

    public TableWriter(SQLiteDatabase db) {
        this.db = db;
    }

    public synchronized void add(String table, ContentValues row) {
        List<ContentValues> rows = pending.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            pending.put(table, rows);
        }
        rows.add(row);
    }

    public synchronized void flushTable(String table) {
        List<ContentValues> rows = pending.remove(table);
        if (rows == null || rows.isEmpty()) {
            return;
        }
        // All of the table's rows go in one transaction. If setTransactionSuccessful is not
        // reached, endTransaction in the finally block rolls them all back.
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                db.insert(table, null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
