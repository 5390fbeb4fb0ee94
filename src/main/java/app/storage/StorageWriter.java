package app.storage;

import android.content.ContentValues;

import java.util.ArrayList;

/**
 * Caches rows for the writer; flush hands the cached rows to the writer's tables.
 */
public final class StorageWriter {
    public final TableWriter writer;
    public final ArrayList<Object[]> cache = new ArrayList<>();

    public StorageWriter(TableWriter writer) {
        this.writer = writer;
    }

    public synchronized void write(String table, ContentValues row) {
        cache.add(new Object[]{table, row});
    }

    public synchronized void flush() {
        for (Object[] entry : cache) {
            writer.add((String) entry[0], (ContentValues) entry[1]);
        }
        cache.clear();
    }
}
