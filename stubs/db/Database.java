// Stands in for Room's SupportSQLiteDatabase over a platform database.
package db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class Database {
    public final SQLiteDatabase db;

    public Database(SQLiteDatabase db) {
        this.db = db;
    }

    public Cursor query(String sql) {
        return db.rawQuery(sql, null);
    }
}
