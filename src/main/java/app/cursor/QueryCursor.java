package app.cursor;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * The rows a query returned.
 */
public final class QueryCursor extends CursorWrapper {
    public QueryCursor(Cursor cursor) {
        super(cursor);
    }
}
