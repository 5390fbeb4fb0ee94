/*
 * Keeps one file per key and appends a journal line for each edit, read and removal. Writes go to
 * "<key>.0.tmp" through an Editor. They become visible to get only when completeEdit renames the
 * file to "<key>.0". Editing, reading and removal throw once close has cleared the journal writer.
 */
package app.core;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A directory of entries, one "<key>.0" file each, with a journal of the edits. maxSize is the
 * number of entries kept; trimToSize drops the oldest beyond it.
 */
public final class DiskCache {
    public final File directory;
    public final int maxBytes;
    /**
     * Defaults to 10000 entries; trimToSize compares the count of ".0" files against it.
     */
    public int maxSize = 10000;
    public Writer journalWriter;

    public DiskCache(File directory, int maxBytes) {
        this.directory = directory;
        this.maxBytes = maxBytes;
    }

    public static DiskCache open(File directory, int maxBytes) throws IOException {
        // The mkdirs result is ignored. An existing directory keeps its entries, and the writer
        // appends to any journal already there.
        directory.mkdirs();
        DiskCache cache = new DiskCache(directory, maxBytes);
        cache.journalWriter = new BufferedWriter(new FileWriter(new File(directory, "journal"), true));
        return cache;
    }

    public synchronized Editor edit(String key) throws IOException {
        checkOpen();
        // Only the journal line is written here; no file exists until the editor's stream is
        // opened.
        journalWriter.write("DIRTY " + key + "\n");
        CacheEntry entry = new CacheEntry();
        entry.key = key;
        return new Editor(this, entry);
    }

    public static void completeEdit(DiskCache cache, Editor editor, boolean success) throws IOException {
        synchronized (cache) {
            String key = ((CacheEntry) editor.entry).key;
            File dirty = new File(cache.directory, key + ".0.tmp");
            // A failed edit or a failed rename deletes the temp file and journals REMOVE instead
            // of CLEAN, so get never reads a partly written temp file.
            if (success && dirty.renameTo(new File(cache.directory, key + ".0"))) {
                cache.journalWriter.write("CLEAN " + key + "\n");
            } else {
                dirty.delete();
                cache.journalWriter.write("REMOVE " + key + "\n");
            }
        }
    }

    public synchronized StreamArrayCloser get(String key) throws IOException {
        checkOpen();
        File file = new File(directory, key + ".0");
        // A key with no published file returns null and leaves no READ line in the journal.
        if (!file.exists()) {
            return null;
        }
        journalWriter.write("READ " + key + "\n");
        return new StreamArrayCloser(new InputStream[]{new FileInputStream(file)});
    }

    public synchronized boolean remove(String key) throws IOException {
        checkOpen();
        // Journals only when a file was actually deleted; removing an absent key returns false and
        // writes nothing.
        boolean removed = new File(directory, key + ".0").delete();
        if (removed) {
            journalWriter.write("REMOVE " + key + "\n");
        }
        return removed;
    }

    public synchronized void trimToSize() throws IOException {
        // Counts only published ".0" files, so pending ".0.tmp" files are neither counted nor
        // removed.
        File[] entries = directory.listFiles((dir, name) -> name.endsWith(".0"));
        if (entries == null || entries.length <= maxSize) {
            return;
        }
        // Sorts oldest first. With maxSize 10000 and 10003 files, the loop removes the three
        // oldest, stripping ".0" to get their keys.
        Arrays.sort(entries, Comparator.comparingLong(File::lastModified));
        for (int i = 0; i < entries.length - maxSize; i++) {
            String name = entries[i].getName();
            remove(name.substring(0, name.length() - 2));
        }
    }

    public synchronized void close() throws IOException {
        if (journalWriter != null) {
            journalWriter.close();
            journalWriter = null;
        }
    }

    public static void deleteRecursive(File file) throws IOException {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        // Children go first so that each directory is empty when it is deleted; a path that never
        // existed is not an error.
        if (file.exists() && !file.delete()) {
            throw new IOException("failed to delete " + file);
        }
    }

    private void checkOpen() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /**
     * Writes one entry; completeEdit publishes or drops it.
     */
    public static final class Editor {
        public final Object cache;
        public final Object entry;
        public boolean hasErrors;

        public Editor(DiskCache cache, CacheEntry entry) {
            this.cache = cache;
            this.entry = entry;
        }

        public OutputStream newOutputStream() throws IOException {
            DiskCache owner = (DiskCache) cache;
            return new FileOutputStream(new File(owner.directory, ((CacheEntry) entry).key + ".0.tmp")) {
                // Only this three-argument write is overridden, so only its failures set
                // hasErrors; the exception is still rethrown.
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    try {
                        super.write(b, off, len);
                    } catch (IOException e) {
                        hasErrors = true;
                        throw e;
                    }
                }
            };
        }
    }
}
