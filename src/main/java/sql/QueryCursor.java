package sql;

import android.database.Cursor;

/**
 * The rows of one query, read forward.
 */
public final class QueryCursor {
    public final Cursor cursor;

    public QueryCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean moveToFirst() {
        return cursor.moveToFirst();
    }

    public boolean moveToNext() {
        return cursor.moveToNext();
    }

    public boolean isAfterLast() {
        return cursor.isAfterLast();
    }

    public int getInt(int column) {
        return cursor.getInt(column);
    }

    public long getLong(int column) {
        return cursor.getLong(column);
    }

    public void close() {
        cursor.close();
    }
}
