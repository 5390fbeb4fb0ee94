package sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * One of the SDK's SQLite databases, opened in the application's database folder.
 */
public class SqlDatabase {
    public final SQLiteDatabase db;

    public SqlDatabase(Context context, String name, int version) {
        this.db = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
        if (this.db.getVersion() != version) {
            this.db.setVersion(version);
        }
    }
}
