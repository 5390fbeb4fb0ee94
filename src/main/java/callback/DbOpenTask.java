package callback;

import event.EventDbHolder;
import sql.SqlDatabase;

/**
 * Creates a database's tables when it opens. Kind 7: the event database's usage table ACL.
 */
public final class DbOpenTask implements SqlDatabase.OpenCallback {
    public final EventDbHolder holder;
    public final int kind;

    public DbOpenTask(EventDbHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void onOpen(SqlDatabase database) {
        if (kind == 7) {
            database.execSql("CREATE TABLE IF NOT EXISTS ACL (id TEXT PRIMARY KEY, frequency INTEGER)");
        }
    }
}
