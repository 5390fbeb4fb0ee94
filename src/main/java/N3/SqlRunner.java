package N3;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import R3.f_2;
import R4.c_2;

import java.util.List;

/**
 * Raw SQL and batch inserts on the upload database; any SQLite failure comes out as R4.c_2.
 */
public final class SqlRunner {
    private final SQLiteOpenHelper helper;

    public SqlRunner(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public j3.a_2 s(String table, String sql) throws c_2 {
        try {
            return new j3.a_2(helper.getReadableDatabase().rawQuery(sql, null));
        } catch (RuntimeException e) {
            throw new c_2(table + ": " + e.getMessage());
        }
    }

    public void l(String sql) throws c_2 {
        try {
            helper.getWritableDatabase().execSQL(sql);
        } catch (RuntimeException e) {
            throw new c_2(e.getMessage());
        }
    }

    /** Inserts the rows in one transaction: all of them or none. */
    public void p(String table, List rows) throws c_2 {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Object item : rows) {
                f_2 row = (f_2) item;
                ContentValues values = new ContentValues();
                values.put("time", row.time);
                values.put("size", row.data.length);
                values.put("data", row.data);
                db.insertOrThrow(table, null, values);
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new c_2(table + ": " + e.getMessage());
        } finally {
            db.endTransaction();
        }
    }
}
