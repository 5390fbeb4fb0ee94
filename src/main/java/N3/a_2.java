package N3;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The upload database: queries and deletes here, raw SQL and batch inserts through b. e() drops
 * the connection after an error, so the next call opens it again.
 */
public final class a_2 {
    public final SQLiteOpenHelper helper;
    public final SqlRunner b;

    public a_2(SQLiteOpenHelper helper) {
        this.helper = helper;
        this.b = new SqlRunner(helper);
    }

    public int a(String table, String where, String[] args) {
        return helper.getWritableDatabase().delete(table, where, args);
    }

    public j3.a_2 c(String table, String[] columns, String selection, String[] args, String groupBy, String having) {
        SQLiteDatabase db = helper.getReadableDatabase();
        return new j3.a_2(db.query(table, columns, selection, args, groupBy, having, null));
    }

    public void e() {
        helper.close();
    }
}
