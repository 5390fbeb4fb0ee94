/*
 * Keeps the shared OffEvent.db handle; reopen closes and replaces it under lock.
 */
package event;

import app.core.AppContext;
import sql.SqlDatabase;

/**
 * The offline event database (OffEvent.db), opened on first use, with its reopen budget.
 */
public final class EventDbHolder {
    private static final EventDbHolder INSTANCE = new EventDbHolder();

    public final Object lock = new Object();
    public SqlDatabase database;
    public int retryCount;

    public static EventDbHolder getInstance() {
        return INSTANCE;
    }

    public void reopen() {
        synchronized (lock) {
            SqlDatabase old = database;
            // Only replaces a handle already opened elsewhere; it never opens the first one.
            if (old == null) {
                return;
            }
            try {
                old.close();
            } catch (Throwable ignored) {
            }
            SqlDatabase reopened = AppContext.databaseFactory.open("OffEvent.db", 2);
            database = reopened;
            // The new handle takes over the old one's open callback, so opening behaves as before.
            reopened.setOpenCallback(old.openCallback);
        }
    }
}
