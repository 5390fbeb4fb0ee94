package j3;

import android.database.Cursor;

import java.io.Closeable;

/**
 * A query result of the upload database.
 */
public final class a_2 implements Closeable {
    public final Cursor cursor;

    public a_2(Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean moveToFirst() {
        return cursor.moveToFirst();
    }

    public long getLong(int column) {
        return cursor.getLong(column);
    }

    @Override
    public void close() {
        cursor.close();
    }
}
