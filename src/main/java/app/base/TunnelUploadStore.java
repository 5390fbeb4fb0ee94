package app.base;

import app.database.Database;

import app.upload.UploadResult;

/**
 * The upload side of the tunnels: the database their rows wait in, one table per retry count, and
 * the address they are sent to. An uploaded record is reported back here, and once the server
 * took it the rows up to its last ID are deleted; rows written in the same millisecond as the last
 * one sent stay until they are sent themselves.
 */
public final class TunnelUploadStore {
    public Object database;
    public final String url;

    public TunnelUploadStore(Database database, String url, int... retryCounts) {
        this.database = database;
        this.url = url;
        for (int retryCount : retryCounts) {
            database.store.db.execSQL("create table if not exists " + suffixFor(retryCount)
                    + " (ID integer primary key autoincrement, time integer, size integer, data blob)");
        }
    }

    public static String suffixFor(int retryCount) {
        return "_" + retryCount;
    }

    // Every table is sent to the one address.
    public String tableNameFor(int retryCount) {
        return url;
    }

    public void markUploaded(long endId, int retryCount, int progress) {
        if (progress == UploadResult.SUCCESS.code) {
            ((Database) database).delete(suffixFor(retryCount), "ID <= ?", new String[]{String.valueOf(endId)});
        }
    }
}
