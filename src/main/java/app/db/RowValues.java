package app.db;

import android.content.ContentValues;

/**
 * The column values of one row to insert or update.
 */
public final class RowValues {
    public final ContentValues values = new ContentValues();

    public void putLong(long value, String key) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }
}
