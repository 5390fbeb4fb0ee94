// Stands in for Room's framework database wrapper.
package db;

import android.database.sqlite.SQLiteDatabase;

public final class SqliteDelegate {
    public final SQLiteDatabase db;

    public SqliteDelegate(SQLiteDatabase db) {
        this.db = db;
    }
}
