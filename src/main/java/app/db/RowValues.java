package app.db;

import android.content.ContentValues;

/**
 * The column values of one row to insert or update.
 */
public final class RowValues {
    public final ContentValues map = new ContentValues();

    public void putLong(long value, String key) {
        map.put(key, value);
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public void put(String key, int value) {
        map.put(key, value);
    }
}
