package database;

import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.core.AppContext;
import app.db.DbException;
import app.db.RowValues;
import entry.ApEntry;
import entry.CacheEntry;
import sql.SqlDatabase;

/**
 * The offline positioning database: table CL holds cells, AP holds access points, each row keyed
 * by id with the encoded position, its accuracy and score, the row time in seconds and how often
 * it was seen.
 */
public final class OfflineDatabase {
    public static final String NAME = "OfflineLoc.db";
    public static final String[] COLUMNS = {"id", "lon", "lat", "acc", "score", "time", "frequency"};
    // Rows are dropped after these ages, in seconds, as the lookups do.
    static final long CELL_TTL = 15552000;
    static final long AP_TTL = 7776000;

    private static volatile OfflineDatabase instance;

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public SqlDatabase readDb;
    public SqlDatabase writeDb;
    // Set when a write failed, so the insert is tried again on the reopened database.
    boolean writeFailed;

    private OfflineDatabase() {
        open();
    }

    public static OfflineDatabase getInstance() {
        if (instance == null) {
            synchronized (OfflineDatabase.class) {
                if (instance == null) {
                    instance = new OfflineDatabase();
                }
            }
        }
        return instance;
    }

    private void open() {
        SqlDatabase database = AppContext.databaseFactory.open(NAME, 1);
        database.execSql("CREATE TABLE IF NOT EXISTS CL (id INTEGER PRIMARY KEY, lon INTEGER, lat INTEGER, acc INTEGER, score INTEGER, time INTEGER, frequency INTEGER, key TEXT)");
        database.execSql("CREATE TABLE IF NOT EXISTS AP (id INTEGER PRIMARY KEY, lon INTEGER, lat INTEGER, acc INTEGER, score INTEGER, time INTEGER, frequency INTEGER, mac INTEGER)");
        readDb = database;
        writeDb = database;
    }

    private void reopen() {
        lock.writeLock().lock();
        try {
            try {
                writeDb.close();
            } catch (Throwable ignored) {
            }
            open();
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void handleReadError() {
        reopen();
    }

    public void handleWriteError() {
        writeFailed = true;
        reopen();
    }

    /**
     * A row for a cell (key) or access point (mac) seen for the first time: no position yet, seen
     * once, dated now.
     */
    public static void fillValues(RowValues values, long id, String key, long mac) {
        values.map.clear();
        values.map.put("id", id);
        values.map.put("lon", 0);
        values.map.put("lat", 0);
        values.map.put("acc", 0);
        values.map.put("score", 0);
        values.map.put("time", AppContext.clock.millis() / 1000);
        values.map.put("frequency", 1);
        if (key != null) {
            values.map.put("key", key);
        } else {
            values.map.put("mac", mac);
        }
    }

    /**
     * After an insert whose write failed, tries it once more on the reopened database.
     */
    public void afterInsert(String table, long id, RowValues values) {
        if (!writeFailed) {
            return;
        }
        writeFailed = false;
        try {
            writeDb.insertWithConflict(table, values, 4);
        } catch (DbException ignored) {
        }
    }

    public void deleteCell(CacheEntry entry) {
        delete("CL", entry.id);
    }

    public void deleteAp(ApEntry entry) {
        delete("AP", entry.id);
    }

    private void delete(String table, long id) {
        lock.readLock().lock();
        try {
            writeDb.delete(table, "id=?", new String[]{String.valueOf(id)});
        } catch (DbException e) {
            lock.readLock().unlock();
            handleWriteError();
            return;
        }
        lock.readLock().unlock();
    }

    /**
     * Drops the rows the lookups no longer use: cells older than 180 days, access points older
     * than 90 days.
     */
    public void maintain() {
        long now = AppContext.clock.millis() / 1000;
        lock.readLock().lock();
        try {
            writeDb.delete("CL", "time<?", new String[]{String.valueOf(now - CELL_TTL)});
            writeDb.delete("AP", "time<?", new String[]{String.valueOf(now - AP_TTL)});
        } catch (DbException e) {
            lock.readLock().unlock();
            handleWriteError();
            return;
        }
        lock.readLock().unlock();
    }
}
