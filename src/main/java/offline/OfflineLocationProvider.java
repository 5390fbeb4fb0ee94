/*
 * Estimates a position offline from a cell-and-Wi-Fi scan by matching the freshest usable cell and
 * up to 30 recent access points against the CL and AP tables of a local database, then merging
 * what was found. getOfflineLocation chains queryCacheEntry, loadWifiSnapshot and LocationMerger,
 * logs and reports the result, and then updates usage frequencies. correctLocation uses the same
 * two lookups to delete stored rows that disagree with an observed fix. fetchMissing and shutdown
 * share handlerHolder's read-write lock: once shutdown clears the worker handler under the write
 * lock, fetchMissing posts nothing and does not wait.
 */
package offline;

import app.location.token.OffCoreTask;

import sort.ScanComparator;

import camerax.utils.CameraUtils;

import holder.WifiSnapshot;

import android.database.sqlite.SQLiteDatabase;
import android.os.HandlerThread;

import app.core.DispatchHolder;

import com.autonavi.jni.location.security.NativeCore;
import com.google.common.util.concurrent.Futures;

import io.flutter.plugin.editing.OfflineSettings;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import text.StringUtils;

import app.download.DownloadConfig;
import app.download.Downloadable;
import app.download.OfflineDownloader;

import common.AddressFormatter;
import callback.DbOpenTask;
import cell.CellInfo;
import cell.LacCellRecord;
import clock.OfflineConfig;
import app.core.AppContext;
import database.OfflineDatabase;
import app.db.DbException;
import app.db.RowValues;
import entry.ApEntry;
import entry.CacheEntry;
import env.Environment;
import event.EventDbHolder;
import offline.worker.HandlerHolder;
import listener.LooperThread;
import location.ExtLocation;
import locationutil.LocationUtils;
import merge.LocationMerger;
import metrics.Metrics;
import params.OfflineParams;
import params.OfflineParamsHolder;
import scan.CellScan;
import app.cursor.QueryCursor;
import sql.SqlDatabase;
import wifi.ApRecord;

public final class OfflineLocationProvider {
    /**
     * Quit by shutdown only when Environment.productId is 8, the same case in which workQueue is
     * used.
     */
    public LooperThread workerThread;
    /**
     * Holds the worker handler, the lock guarding it and the requester whose byte buffer
     * fetchMissing fills; shutdown sets the handler to null.
     */
    public HandlerHolder handlerHolder;
    /**
     * Only its mode is read here: in mode 4, correctLocation builds each stored position but skips
     * the distance check, so nothing is deleted.
     */
    public DownloadConfig requestConfig;
    /**
     * Supplies the report switch and the maximum fix accuracy; when it is null, correctLocation
     * does nothing.
     */
    public OfflineSettings settings;
    /**
     * Counts calls to updateFrequencies since the last database maintenance; see the end of that
     * method.
     */
    public int opCount;
    /**
     * Orders fresh access point records before loadWifiSnapshot keeps the first 30, so it decides
     * which APs are looked up.
     */
    public ScanComparator recencyComparator;
    /**
     * Used only when Environment.productId is 8: frequency updates are posted here instead of
     * running on the caller's thread, and shutdown clears it.
     */
    public DispatchHolder workQueue;

    /**
     * Joins fields with ';' in this order: current time in ms, volume, noFetch, the registered
     * valid cells inside braces, the location description, the Wi-Fi map and the cache entry. Any
     * exception while building gives "".
     */
    public static String buildLogLine(CellScan cellScan, ExtLocation extLocation, WifiSnapshot wifiSnapshot, CacheEntry cacheEntry, int volume, boolean noFetch) {
        try {
            StringBuilder sb = new StringBuilder();
            // System time
            AppContext.clock.getClass();
            sb.append(System.currentTimeMillis());
            sb.append(";");
            sb.append(volume);
            sb.append(";");
            sb.append(noFetch);
            sb.append(";");
            sb.append("{");
            ArrayList cells = cellScan.cellEntries;
            int size = cells.size();
            for (int index = 0; index < size; index++) {
                CellInfo cell = (CellInfo) cells.get(index);
                // Only cells that are both valid and registered are logged, which matches the
                // cells queryCacheEntry may choose from.
                if (cell.valid && cell.registered) {
                    sb.append(cell.toString());
                }
            }
            sb.append("};");
            String str = LocationUtils.describe(extLocation);
            sb.append(str);
            sb.append(";");
            sb.append(((HashMap) wifiSnapshot.entries).toString());
            sb.append(";");
            sb.append(cacheEntry.toString());
            return sb.toString();

        }  catch (Exception e) {
            return "";
        }
    }

    /**
     * Builds a key from the best fresh serving cell, turns it into a numeric id and reads that row
     * from CL. A null scan, no fresh cell or a codec failure leaves the id at -1, and the query
     * still runs with "-1".
     */
    public static CacheEntry queryCacheEntry(CellScan cellScan) {
        final String filterKey;
        String builtKey;
        long keyId = -1;
        if (cellScan != null) {
            final ArrayList freshCells = new ArrayList();
            final ArrayList cells = cellScan.cellEntries;
            final int size = cells.size();
            for (int index = 0; index < size; index++) {
                final CellInfo cell = (CellInfo) cells.get(index);

                if (cell.registered && cell.valid) {
                    AppContext.clock.getClass();
                    long currentTimeMillis = System.currentTimeMillis();
                    // cell.timestamp is in milliseconds, so this gives whole seconds; a cell seen
                    // 75,000 ms ago has age 75 and fails the default limit of 60.
                    final int age = (int) ((currentTimeMillis - cell.timestamp) / 1000);
                    OfflineConfig config = (OfflineConfig) ((OfflineSettings) OfflineDownloader.getInstance().second).configHolder;
                    // This default applies unless both the config and the current params exist,
                    // in which case params.cellMaxAge replaces it.
                    int maxAge = 60;
                    if (config != null) {
                        OfflineParams params = OfflineParamsHolder.current;
                        if (params != null) {
                            maxAge = params.cellMaxAge;
                        }
                    }
                    // Age and usability must both pass, so every cell in freshCells is usable
                    // before sorting.
                    if (age < maxAge && LocationUtils.isUsableCell(cell)) {
                        freshCells.add(cell);
                    }
                }
            }
            final CellInfo first;
            if (freshCells.size() > 0) {
                Collections.sort(freshCells, LocationUtils.CELL_ORDER);
            }
            // After sorting by LocationUtils.CELL_ORDER, the first cell alone decides the key;
            // null means no cell passed the filters.
            first = freshCells.size() > 0 ? (CellInfo) freshCells.get(0) : null;
            if (first != null) {
                // A LacCellRecord with network ids is keyed as systemId:networkId:stationId
                // instead of the four-part mcc:mnc:lac:cellId form.
                if ((first instanceof LacCellRecord) && first.hasNetworkIds()) {
                    final LacCellRecord lacCellRecord = (LacCellRecord) first;
                    final StringBuilder sb = new StringBuilder();
                    sb.append(lacCellRecord.systemId);
                    sb.append(":");
                    sb.append(lacCellRecord.networkId);
                    sb.append(":");
                    sb.append(lacCellRecord.stationId);
                    builtKey = sb.toString();
                } else if (!LocationUtils.isUsableCell(first)) {
                    builtKey = "";
                } else {
                    final StringBuilder keyBuilder = new StringBuilder();
                    int mcc = 0;
                    try {
                        // An mcc or mnc that cannot be parsed as an integer becomes 0, so mcc
                        // "460" with mnc "x" gives a key starting "460:0:".
                        mcc = Integer.parseInt(first.mcc);
                    } catch (Exception ex) {
                    }
                    keyBuilder.append(mcc);
                    keyBuilder.append(":");
                    int mnc = 0;
                    try {
                        mnc = Integer.parseInt(first.mnc);
                    } catch (Exception ex) {
                    }
                    keyBuilder.append(mnc);
                    keyBuilder.append(":");
                    keyBuilder.append(first.getLac());
                    keyBuilder.append(":");
                    keyBuilder.append(first.getCellId());
                    builtKey = keyBuilder.toString();
                }
            } else {
                builtKey = "";
            }
            filterKey = builtKey;
        } else {
            filterKey = "";
        }
        // An empty key is never sent to the codec, so keyId stays -1.
        if (!AddressFormatter.isEmpty(filterKey)) {
            try {
                keyId = AppContext.codec.toId(filterKey);
            } catch (Throwable th) {
            }
        }
        OfflineDatabase offlineDatabase = OfflineDatabase.getInstance();
        QueryCursor cursor = null;
        CacheEntry cacheEntry = null;
        try {
            // Column 5 holds the update time in seconds, compared with the clock divided by 1000;
            // columns 1 to 4 go to the CacheEntry constructor in order.
            cursor = offlineDatabase.readDb.query("CL", OfflineDatabase.COLUMNS, "id=?", new String[]{String.valueOf(keyId)}, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final long updateTime = cursor.getLong(5);
                AppContext.clock.getClass();
                // Rows older than 180 days are dropped
                if (updateTime + 15552000 > System.currentTimeMillis() / 1000) {
                    cacheEntry = new CacheEntry(true, filterKey, keyId, cursor.getInt(1), cursor.getInt(2), cursor.getInt(3), cursor.getInt(4));
                    cacheEntry.updateTime = updateTime;
                    AppContext.clock.getClass();
                    // Rows older than 7 days are marked stale
                    if (cacheEntry.updateTime + 604800 < System.currentTimeMillis() / 1000) {
                        cacheEntry.stale = true;
                    }
                } else {
                    // Expired rows are deleted through the read handle during the lookup, and
                    // cacheEntry stays null, so the not-found entry below is returned.
                    offlineDatabase.readDb.delete("CL", "id=?", new String[]{String.valueOf(keyId)});
                }

            }
        } catch (DbException e) {
            // A database error goes to handleReadError; any other failure is only logged. In both
            // cases the method falls through to the not-found result.
            offlineDatabase.handleReadError();
        } catch (Throwable th) {
            CameraUtils.logError("OfflineDatabase", CameraUtils.stackTraceToString(th));
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable th) {
                }
            }
        }
        if (cacheEntry != null) {
            return cacheEntry;
        }
        // A miss still carries the key and id, so updateFrequencies can insert a CL row for this
        // cell later.
        return new CacheEntry(false, filterKey, keyId, 0, 0, 0, -1);
    }

    /**
     * Returns null when noFetch is set, when the merge gives nothing, when volume is positive and
     * the result's provider is "file", or on any throwable. Frequencies are still updated in each
     * of these cases except the throwable one.
     */
    public final ExtLocation getOfflineLocation(CellScan cellScan, int volume, boolean noFetch) {
        try {
            final CacheEntry entry = queryCacheEntry(cellScan);
            WifiSnapshot snapshot = this.loadWifiSnapshot(cellScan);
            // With noFetch, both lookups still run, so the log line and the frequency update use
            // real cache data even though no location is produced.
            final ExtLocation result = noFetch ? null : LocationMerger.merge(entry, snapshot, volume);
            String logLine = "locoff:" + buildLogLine(cellScan, result, snapshot, entry, volume, noFetch);
            CameraUtils.logDebug("offcore", logLine);
            // The same text that goes to the debug log is reported as bytes when settings allow
            // it.
            if (this.settings.isReportEnabled()) {
                Metrics.report(logLine.getBytes(), 100524);
            }
            DispatchHolder queue;
            // Frequency updates go to workQueue only when productId is 8 and the queue still
            // exists. Otherwise they run inline and delay the return.
            if (Environment.productId == 8 && (queue = this.workQueue) != null) {
                queue.post(new OffCoreTask(this, entry, snapshot, 4));
            } else {
                this.updateFrequencies(entry, snapshot);
            }
            boolean needNonEmpty = volume > 0;
            if (result == null) {
                return null;
            }
            if (needNonEmpty && "file".equals(result.provider)) {
                // If it doesn't meet the criteria, it is not returned
                Metrics.record(100507);
                return null;
            }
            if (needNonEmpty) {
                // It conforms and can be returned
                Metrics.record(100035);
            } else {
                Metrics.record(100036);
            }
            return result;
        } catch (Throwable th) {
            CameraUtils.logThrowable("offcore", th);
            return null;
        }
    }

    /**
     * Does nothing unless settings exist and the fix accuracy is at most the configured maximum.
     * Then the stored cell and every stored AP with score above 60 are compared with the fix, and
     * rows lying too far away are deleted and reported.
     */
    public final void correctLocation(CellScan cellScan, ExtLocation extLocation, String str) {
        OfflineSettings settings = this.settings;
        if (settings == null) {
            return;
        }
        if (extLocation.accuracy > settings.getMaxAccuracy()) {
            return;
        }
        CacheEntry cellEntry = queryCacheEntry(cellScan);
        WifiSnapshot wifiSnapshot = this.loadWifiSnapshot(cellScan);
        DownloadConfig downloadConfig = this.requestConfig;
        if (ExtLocation.isUsable(extLocation)) {
            // Only confident stored cells, with score above 60, are checked; others are left
            // alone.
            if (cellEntry.found && cellEntry.score > 60) {
                try {
                    // Stored coordinates are encoded and decoded natively
                    int latitudeCode;
                    try {
                        latitudeCode = NativeCore.cd(cellEntry.encodedLatitude);
                    } catch (Throwable th) {
                        CameraUtils.logThrowable("a", th);
                        latitudeCode = 0;
                    }
                    // The decoded int is in millionths of a degree, so 39904200 becomes 39.9042. A
                    // decode failure gives 0 and therefore 0.0.
                    double latitude = latitudeCode / 1E06;
                    int longitudeCode;
                    try {
                        longitudeCode = NativeCore.cd(cellEntry.encodedLongitude);
                    } catch (Throwable th) {
                        CameraUtils.logThrowable("a", th);
                        longitudeCode = 0;
                    }
                    double longitude = longitudeCode / 1E06;
                    ExtLocation cellLocation = new ExtLocation();
                    cellLocation.latitude = latitude;
                    cellLocation.longitude = longitude;
                    cellLocation.accuracy = cellEntry.accuracy;
                    if (downloadConfig.mode == 4) {
                        cellLocation = null;
                    }
                    if (cellLocation != null) {
                        double distance = extLocation.distanceTo(cellLocation);
                        // A row is dropped when the two accuracy radii do not overlap: with fix
                        // accuracy 30, stored accuracy 50 and a distance of 95, 95 > 80 deletes
                        // the cell row.
                        if (distance > extLocation.accuracy + cellEntry.accuracy) {
                            OfflineDatabase.getInstance().deleteCell(cellEntry);
                            String description = LocationUtils.describe(extLocation);
                            String cellEntryText = cellEntry.toString();
                            StringBuilder sb = new StringBuilder("cellCorrect: ");
                            sb.append(str);
                            sb.append(",");
                            sb.append(description);
                            sb.append(",");
                            sb.append(distance);
                            sb.append(",");
                            sb.append(cellEntryText);
                            Metrics.report(sb.toString().getBytes(), 100038);
                        }

                    }
                } catch (Exception unused) {
                }
            }
            ArrayList removedAps = new ArrayList();
            ArrayList distances = new ArrayList();
            // Each AP entry gets the same score filter, decoding and radius test as the cell, and
            // each deletion is kept for one combined report.
            for (ApEntry ap : (Collection<ApEntry>) ((HashMap) wifiSnapshot.entries).values()) {
                if (ap.found && ap.score > 60) {
                    try {
                        int latitudeCode;
                        try {
                            latitudeCode = NativeCore.cd(ap.encodedLatitude);
                        } catch (Throwable th) {
                            CameraUtils.logThrowable("a", th);
                            latitudeCode = 0;
                        }
                        double latitude = latitudeCode / 1E06;
                        int longitudeCode;
                        try {
                            longitudeCode = NativeCore.cd(ap.encodedLongitude);
                        } catch (Throwable th) {
                            CameraUtils.logThrowable("a", th);
                            longitudeCode = 0;
                        }
                        double longitude = longitudeCode / 1E06;
                        ExtLocation apLocation = new ExtLocation();
                        apLocation.latitude = latitude;
                        apLocation.longitude = longitude;
                        apLocation.accuracy = ap.accuracy;
                        if (downloadConfig.mode == 4) {
                            apLocation = null;
                        }
                        if (apLocation != null) {
                            double distance = extLocation.distanceTo(apLocation);
                            if (distance > extLocation.accuracy + ap.accuracy) {
                                OfflineDatabase.getInstance().deleteAp(ap);
                                // distances and removedAps grow together, so index i in one matches
                                // index i in the other for the report.
                                distances.add(Double.valueOf(distance));
                                removedAps.add(ap);
                            }
                        }
                    } catch (Exception unused) {
                    }
                }
            }
            // The report is sent only when at least one AP was deleted; each one appears as
            // "[distance,entry]," after the prefix and the fix description.
            if (removedAps.size() > 0) {
                StringBuilder report = StringUtils.builderOf(str, ",");
                report.append(LocationUtils.describe(extLocation));
                report.append(",");
                for (int index = 0; index < removedAps.size(); index++) {
                    report.append("[");
                    report.append(distances.get(index));
                    report.append(",");
                    report.append(((ApEntry) removedAps.get(index)).toString());
                    report.append("],");
                }
                StringBuilder message = new StringBuilder();
                message.append("wifiCorrect: ");
                message.append(report.toString());
                Metrics.report(message.toString().getBytes(), 100038);
            }
        }
    }

    /**
     * Raises the frequency of the cell row and of each scanned AP row, inserting rows for ids that
     * were not found. It also counts the cell in the separate OffEvent.db and runs maintenance
     * once per 21 calls.
     */
    public final void updateFrequencies(CacheEntry cacheEntry, WifiSnapshot wifiSnapshot) {
        int increment;
        OfflineDatabase cellDatabase = OfflineDatabase.getInstance();
        ReentrantReadWriteLock cellLock = cellDatabase.lock;
        long cellId = cacheEntry.id;
        String cellKey = cacheEntry.key;
        // An empty cell key, meaning no usable cell, skips the CL update entirely.
        if (!AddressFormatter.isEmpty(cellKey)) {
            RowValues cellValues = new RowValues();
            // The read lock is taken for the whole cell write; it is released at the end, or
            // inside the catch only when logging itself fails and the error is rethrown.
            cellLock.readLock().lock();
            try {
                if (cacheEntry.found) {
                    SqlDatabase cellDb = cellDatabase.writeDb;
                    StringBuilder statement = new StringBuilder();
                    statement.append("update CL set frequency = frequency + ");
                    // A stale entry, older than 7 days at lookup time, is raised by the configured
                    // stale increment instead of 1.
                    if (cacheEntry.stale) {
                        OfflineSettings settings = (OfflineSettings) OfflineDownloader.getInstance().second;
                        increment = settings.getStaleIncrement();
                    } else {
                        increment = 1;
                    }
                    statement.append(increment);
                    statement.append(" where id = ");
                    statement.append(cellId);
                    cellDb.execSql(statement.toString());
                } else {
                    OfflineDatabase.fillValues(cellValues, cellId, cellKey, 0L);
                    SqlDatabase writeDb = cellDatabase.writeDb;
                    try {
                        // CONFLICT_IGNORE leaves an existing row with the same id untouched.
                        // afterInsert runs even when the insert failed and handleWriteError was
                        // called.
                        writeDb.insertWithConflict("CL", cellValues, SQLiteDatabase.CONFLICT_IGNORE);
                    } catch (DbException unused) {
                        cellDatabase.handleWriteError();
                    }
                    cellDatabase.afterInsert("CL", cellId, cellValues);
                }
            } catch (Throwable th) {
                try {
                    CameraUtils.logError("OfflineDatabase", CameraUtils.stackTraceToString(th));
                } catch (Throwable logFailure) {
                    cellLock.readLock().unlock();
                    throw logFailure;
                }
            }
            cellLock.readLock().unlock();
        }
        OfflineDatabase apDatabase = OfflineDatabase.getInstance();
        ReentrantReadWriteLock apLock = apDatabase.lock;
        SqlDatabase apDb = apDatabase.writeDb;
        HashMap entries = (HashMap) wifiSnapshot.entries;
        // A null or empty AP map skips the AP pass, so no transaction is opened.
        if (entries != null && entries.size() > 0) {
            Iterator it = ((HashMap) wifiSnapshot.entries).entrySet().iterator();
            RowValues apValues = new RowValues();
            apLock.readLock().lock();
            try {
                // All AP updates and inserts share one transaction, which is marked successful
                // only if the loop finishes without throwing.
                apDb.beginTransaction();
                while (it.hasNext()) {
                    ApEntry ap = (ApEntry) ((Map.Entry) it.next()).getValue();
                    // Null map values are skipped; each other AP either has its frequency raised
                    // or gets a row inserted, as the cell does above.
                    if (ap != null) {
                        if (ap.found) {
                            StringBuilder statement = new StringBuilder();
                            statement.append("update AP set frequency = frequency + ");
                            if (ap.stale) {
                                OfflineSettings settings = (OfflineSettings) OfflineDownloader.getInstance().second;
                                increment = settings.getStaleIncrement();
                            } else {
                                increment = 1;
                            }
                            statement.append(increment);
                            statement.append(" where id = ");
                            statement.append(ap.id);
                            apDb.execSql(statement.toString());
                        } else {
                            OfflineDatabase.fillValues(apValues, ap.id, null, ap.mac);
                            SqlDatabase writeDb = apDatabase.writeDb;
                            try {
                                writeDb.insertWithConflict("AP", apValues, SQLiteDatabase.CONFLICT_IGNORE);
                            } catch (DbException unused) {
                                apDatabase.handleWriteError();
                            }
                            apDatabase.afterInsert("AP", ap.id, apValues);
                        }
                    }
                }
                apDb.setTransactionSuccessful();
            } catch (Throwable th) {
                try {
                    CameraUtils.logError("OfflineDatabase", CameraUtils.stackTraceToString(th));
                } catch (Throwable logFailure) {
                    try {
                        apDb.endTransaction();
                    } catch (Throwable ignored) {
                    }
                    apLock.readLock().unlock();
                    throw logFailure;
                }
            }
            // The transaction is ended and the lock released on the normal path and after a logged
            // failure; a failure to end the transaction is ignored.
            try {
                apDb.endTransaction();
            } catch (Throwable ignored) {
            }
            apLock.readLock().unlock();
        }
        EventDbHolder eventDb = EventDbHolder.getInstance();
        // The event database is opened at most once, under eventDb.lock, so concurrent callers
        // cannot both create it.
        synchronized (eventDb.lock) {
            if (eventDb.database == null) {
                SqlDatabase database = AppContext.databaseFactory.open("OffEvent.db", 2);
                eventDb.database = database;
                database.setOpenCallback(new DbOpenTask(eventDb, 7));
            }
        }
        if (!AddressFormatter.isEmpty(cacheEntry.key)) {
            // Colons in the cell key become underscores, so "460:0:1234:5678" is stored as
            // "460_0_1234_5678".
            String eventKey = cacheEntry.key.replace(":", "_");
            QueryCursor cursor = null;
            try {
                cursor = eventDb.database.query("ACL", new String[]{"frequency"}, "id=?", new String[]{eventKey}, null, null);
                // A missing row and a stored frequency of 0 both read as 0 and lead to an insert
                // with frequency 1; any other value is raised by one.
                int frequency = (cursor != null && cursor.moveToFirst()) ? cursor.getInt(0) : 0;
                if (frequency == 0) {
                    RowValues insertValues = new RowValues();
                    insertValues.map.put("id", eventKey);
                    insertValues.put("frequency", 1);
                    eventDb.database.insert("ACL", insertValues);
                } else {
                    RowValues updateValues = new RowValues();
                    updateValues.put("frequency", frequency + 1);
                    eventDb.database.update("ACL", updateValues, "id=?", new String[]{eventKey});
                }
            } catch (DbException e) {
                // Reopen the event database, at most three times
                int retryCount = eventDb.retryCount;
                // Each database error reopens the database and raises retryCount; once the count
                // reaches 3, errors no longer trigger a reopen.
                if (retryCount < 3) {
                    eventDb.retryCount = retryCount + 1;
                    eventDb.reopen();
                }
            } catch (Throwable th) {
                CameraUtils.logError("offevnmgr", CameraUtils.stackTraceToString(th));
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Throwable th) {
                    }
                }
            }
        }
        // opCount starts at 0 and maintenance runs when it passes 20, so on the 21st call, and the
        // count then returns to 0.
        int count = this.opCount + 1;
        this.opCount = count;
        if (count > 20) {
            OfflineDatabase.getInstance().maintain();
            this.opCount = 0;
        }
    }

    /**
     * Returns a snapshot keyed by AP id, holding only records younger than the age limit, at most
     * 30 of them, that the codec could map to an id. Entries found in AP are filled in, and the
     * confident ones are also listed in macs and positions.
     */
    public final WifiSnapshot loadWifiSnapshot(CellScan cellScan) {
        int length;
        WifiSnapshot wifiSnapshot = new WifiSnapshot(4);
        {
            wifiSnapshot.count = 0;
            wifiSnapshot.entries = new HashMap<>();
            wifiSnapshot.confidentCount = 0;
            wifiSnapshot.macs = new StringBuilder();
            wifiSnapshot.positions = new StringBuilder();
        }
        StringBuilder sb = new StringBuilder();
        if (cellScan.apEntries.size() > 0) {
            ArrayList freshRecords = new ArrayList();
            ArrayList wifiRecords = cellScan.apEntries;
            int size = wifiRecords.size();
            for (int index = 0; index < size; index++) {
                ApRecord record = (ApRecord) wifiRecords.get(index);
                if (record != null) {
                    AppContext.clock.getClass();
                    final long currentTimeMillis = System.currentTimeMillis();
                    // Ages are whole seconds from the record's millisecond time; the default limit
                    // of 16 seconds applies unless both the config and the current params exist.
                    final int age = (int) ((currentTimeMillis - record.timeMs) / 1000);
                    OfflineConfig config = (OfflineConfig) ((OfflineSettings) OfflineDownloader.getInstance().second).configHolder;
                    int maxAge = 16;
                    if (config != null) {
                        OfflineParams params = OfflineParamsHolder.current;
                        if (params != null) {
                            maxAge = params.wifiMaxAge;
                        }
                    }
                    if (age < maxAge) {
                        freshRecords.add(record);
                    }
                }
            }
            Collections.sort(freshRecords, this.recencyComparator);
            // With 45 fresh records only the first 30 after sorting are kept; with 12, all 12 are
            // kept.
            wifiSnapshot.count = Math.min(freshRecords.size(), 30);
            boolean first = true;
            for (int index = 0; index < wifiSnapshot.count; index++) {
                ApRecord apRecord = (ApRecord) freshRecords.get(index);
                if (apRecord != null) {
                    String mac = ApRecord.encodeMac(apRecord.macLong);
                    long id = -1;
                    try {
                        id = AppContext.codec.toId(mac);
                    } catch (Throwable th) {
                    }
                    // A MAC the codec cannot map keeps id -1 and is left out of both the id list
                    // and the map.
                    if (id != -1) {
                        if (first) {
                            first = false;
                        } else {
                            // The comma goes before every id but the first, so the list fits the
                            // IN clause directly, for example "12,34,56".
                            sb.append(',');
                        }
                        sb.append(id);
                        ApEntry apEntry = new ApEntry();
                        apEntry.id = id;
                        apEntry.mac = apRecord.macLong;
                        apEntry.rssi = apRecord.rssiValue;
                        ((HashMap) wifiSnapshot.entries).put(id, apEntry);
                    }
                }
            }
        }
        String ids = sb.toString();
        OfflineDatabase offlineDatabase = OfflineDatabase.getInstance();
        QueryCursor queryCursor = null;
        try {
            // Column 0 is the id, 1 and 2 the encoded longitude and latitude, 3 the accuracy, 4
            // the score and 5 the update time in seconds.
            queryCursor = offlineDatabase.readDb.query("AP", OfflineDatabase.COLUMNS, "id IN (" + ids + ")", null, null, null);
            if (queryCursor != null && queryCursor.moveToFirst()) {

                while (true) {
                    long apId;
                    if (queryCursor.isAfterLast()) {
                        break;
                    }
                    apId = queryCursor.getLong(0);
                    long updateTime = queryCursor.getLong(5);
                    AppContext.clock.getClass();
                    // Rows older than 90 days are dropped
                    if (updateTime + 7776000 < System.currentTimeMillis() / 1000) {
                        offlineDatabase.readDb.delete("AP", "id=?", new String[]{String.valueOf(apId)});
                        queryCursor.moveToNext();
                    } else {
                        final int encodedLongitude = queryCursor.getInt(1);
                        final int encodedLatitude = queryCursor.getInt(2);
                        int accuracy = queryCursor.getInt(3);
                        int score = queryCursor.getInt(4);
                        // The long id is boxed to Long exactly as in put above, so the lookup
                        // matches the entry built from the scan.
                        ApEntry apEntry = (ApEntry) ((HashMap) wifiSnapshot.entries).get(apId);
                        if (apEntry != null) {
                            apEntry.found = true;
                            apEntry.score = score;
                            apEntry.encodedLongitude = encodedLongitude;
                            apEntry.encodedLatitude = encodedLatitude;
                            apEntry.updateTime = updateTime;
                            apEntry.accuracy = accuracy;
                            // Only APs with score above 60 are counted in confidentCount and
                            // appended: the MAC as "mac;" and the position as
                            // "lat,lon,accuracy,rssi;".
                            if (score > 60) {
                                wifiSnapshot.confidentCount++;
                                StringBuilder macs = (StringBuilder) wifiSnapshot.macs;
                                macs.append(apEntry.mac);
                                macs.append(";");
                                StringBuilder positions = (StringBuilder) wifiSnapshot.positions;
                                positions.append(encodedLatitude);
                                positions.append(",");
                                positions.append(encodedLongitude);
                                positions.append(",").append(accuracy).append(",");
                                positions.append(apEntry.rssi);
                                positions.append(";");
                            }

                            // A row last updated more than 7 days ago is still used but marked
                            // stale, which changes the increment applied in updateFrequencies.
                            long staleAfter = updateTime + 604800;
                            AppContext.clock.getClass();
                            if (staleAfter < System.currentTimeMillis() / 1000) {
                                apEntry.stale = true;
                            }
                        }

                        queryCursor.moveToNext();
                    }
                }
                // Only the final ';' of positions is removed; macs keeps its trailing ';'.
                StringBuilder positions = (StringBuilder) wifiSnapshot.positions;
                length = positions.length();
                if (length > 0) {
                    positions.deleteCharAt(length - 1);
                }
            }
        } catch (DbException e) {
            offlineDatabase.handleReadError();
        } catch (Throwable th) {
            CameraUtils.logError("OfflineDatabase", CameraUtils.stackTraceToString(th));
        } finally {
            if (queryCursor != null) {
                try {
                    queryCursor.close();
                } catch (Throwable th) {
                }
            }
        }
        return wifiSnapshot;
    }

    /**
     * Has the downloader's worker fetch the rows that the scan's cell and APs lack, and waits until
     * they are stored. The ids go into the pipeline's buffer: the cell's, then the APs', each list
     * led by its count. Nothing is asked once the worker is shut down.
     */
    public final void fetchMissing(CellScan cellScan) {
        CacheEntry cell = queryCacheEntry(cellScan);
        ArrayList<Long> aps = new ArrayList<>();
        for (Object value : ((HashMap) loadWifiSnapshot(cellScan).entries).values()) {
            if (!((ApEntry) value).found) {
                aps.add(((ApEntry) value).id);
            }
        }
        // A cell with id -1 has no key and cannot be asked for, so only a found-false cell with a
        // real id counts as missing.
        boolean cellMissing = !cell.found && cell.id != -1;
        if (!cellMissing && aps.isEmpty()) {
            return;
        }
        // The requester's single buffer is rewritten on each call; clear() resets the position so
        // the layout always starts at offset 0.
        ByteBuffer request = this.handlerHolder.requester.bufferHolder.buffer;
        request.clear();
        // With a missing cell and two missing APs the layout is int 1, the cell id, int 2 and two
        // AP ids, 32 bytes in all; without the cell it starts with int 0 and has no cell id.
        request.putInt(cellMissing ? 1 : 0);
        if (cellMissing) {
            request.putLong(cell.id);
        }
        request.putInt(aps.size());
        for (long id : aps) {
            request.putLong(id);
        }
        // The requester's handler runs as a Runnable inside the FutureTask, and the null result is
        // only there so the caller can wait on completion.
        FutureTask<Object> fetched = new FutureTask<>(this.handlerHolder.requester.handler, null);
        DispatchHolder worker;
        // The read lock keeps shutdown from clearing the handler between the null check and the
        // post.
        this.handlerHolder.lock.readLock().lock();
        try {
            worker = this.handlerHolder.handler;
            if (worker != null) {
                worker.post(fetched);
            }
        } finally {
            this.handlerHolder.lock.readLock().unlock();
        }
        if (worker != null) {
            // Blocks the caller until the worker has run the task; a failure inside it is rethrown
            // as an unchecked exception.
            Futures.getUnchecked(fetched);
        }
    }

    /**
     * Takes the handler out under the write lock, so a fetchMissing call that follows finds null
     * and neither posts nor waits. The handler's pending callbacks are then dropped and message 4
     * is sent.
     */
    public final void shutdown() {
        DispatchHolder handler;
        final ReentrantReadWriteLock rwLock = this.handlerHolder.lock;
        rwLock.writeLock().lock();
        try {
            handler = this.handlerHolder.handler;
            this.handlerHolder.handler = null;
            // The lock is released before the handler is touched, so removing callbacks and
            // sending message 4 happen outside the lock.
            rwLock.writeLock().unlock();
        } catch (Throwable th) {
            rwLock.writeLock().unlock();
            throw th;
        }
        if (handler != null) {
            handler.removeAllCallbacks();
            handler.sendEmptyMessage(4);
        }
        // The work queue and worker thread are torn down only in the product-8 case, the only case
        // in which getOfflineLocation uses them.
        if (Environment.productId == 8) {
            DispatchHolder queue = this.workQueue;
            if (queue != null) {
                queue.removeAllCallbacks();
                this.workQueue = null;
            }
            HandlerThread thread = this.workerThread;
            if (thread != null) {
                thread.quit();
            }
        }

    }
}
