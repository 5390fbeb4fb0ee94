package app.record;

import android.database.Cursor;

import app.database.SqlStore;

/**
 * The metric records kept on disk in the "base" table, with the bytes they take by type: type 0
 * in defaultBytes, the others in otherBytes.
 */
public final class RecordStore {
    public final SqlStore database;
    public long defaultBytes;
    public long otherBytes;

    public RecordStore(SqlStore database) {
        this.database = database;
        database.db.execSQL("CREATE TABLE IF NOT EXISTS base (ID INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, size INTEGER, data BLOB)");
        loadSizes();
    }

    private void loadSizes() {
        defaultBytes = sum("type = 0");
        otherBytes = sum("type != 0");
    }

    private long sum(String where) {
        try (Cursor cursor = database.db.rawQuery("SELECT total(size) FROM base WHERE " + where, null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        }
    }

    /**
     * Deletes the oldest records, of type 0 or (others) of the other types, until at least bytes
     * are freed or none are left, and returns the bytes freed.
     */
    public long freeSpace(long bytes, boolean others) {
        String where = others ? "type != 0" : "type = 0";
        long freed = 0L;
        long lastId = -1L;
        try (Cursor cursor = database.db.rawQuery("SELECT ID, size FROM base WHERE " + where + " ORDER BY ID", null)) {
            while (freed < bytes && cursor.moveToNext()) {
                lastId = cursor.getLong(0);
                freed += cursor.getLong(1);
            }
        }
        if (lastId >= 0) {
            database.db.delete("base", where + " AND ID <= ?", new String[]{String.valueOf(lastId)});
            if (others) {
                otherBytes -= freed;
            } else {
                defaultBytes -= freed;
            }
        }
        return freed;
    }

    /**
     * After a failed write the counters are read again from the table.
     */
    public void onDatabaseError() {
        loadSizes();
    }
}
