/*
 * Runs the offline locator against a local data server and a fresh database. Each test inserts
 * encoded rows into the CL and AP tables, or leaves rows missing so they are fetched from the
 * server. It then checks getLocation's 1/acc² weighted merge, CDMA keys, the age rules,
 * corrections from a good fix, usage counters and shutdown. setUp clears the database and
 * downloader singletons so that each test starts on its own application.
 */
package offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.autonavi.jni.location.security.NativeCore;

import app.core.AppContext;
import app.download.DownloadConfig;
import app.download.OfflineDownloader;
import cell.CellInfo;
import cell.LacCellRecord;
import database.OfflineDatabase;
import app.db.RowValues;
import event.EventDbHolder;
import io.flutter.plugin.editing.OfflineSettings;
import location.ExtLocation;
import scan.CellScan;
import server.ServerStandIn;
import app.cursor.QueryCursor;
import sql.SqlDatabase;
import wifi.ApRecord;

@RunWith(RobolectricTestRunner.class)
public class OfflineLocationProviderTest {
    /**
     * Keys are mcc:mnc:lac:cid. The scan's mnc "00" appears as 0, so this is the key of
     * scanWithGsmCell's cell.
     */
    private static final String CELL_KEY = "460:0:4011:1234";
    private static final long MAC = 0x001a2b3c4d5eL;

    private OfflineSettings settings;
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // Rows the tables lack are asked of the offline data server
        server = ServerStandIn.start();
        AppContext.httpClient.host = server.address();
        AppContext.context = RuntimeEnvironment.getApplication();
        // Each test has its own application, so the database singletons start over.
        Field db = OfflineDatabase.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        EventDbHolder.getInstance().database = null;
        OfflineDownloader.instance = null;
        settings = new OfflineSettings();
        settings.enabled = true;
        settings.maxAccuracy = 100;
        OfflineDownloader.getInstance().init(new DownloadConfig(), settings);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static long nowSec() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Coordinates are stored as degrees × 1e6, rounded to int and passed through NativeCore.ce.
     * CONFLICT_REPLACE makes a second insert with the same id overwrite the first, which
     * lookupRules relies on to change a row's age.
     */
    private static void insertRow(String table, long id, double lat, double lon, int acc, long timeSec) {
        RowValues values = new RowValues();
        values.map.put("id", id);
        values.map.put("lat", NativeCore.ce((int) Math.round(lat * 1E06)));
        values.map.put("lon", NativeCore.ce((int) Math.round(lon * 1E06)));
        values.map.put("acc", acc);
        values.map.put("score", 80);
        values.map.put("time", timeSec);
        values.map.put("frequency", 0);
        OfflineDatabase.getInstance().writeDb.insertWithConflict(table, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static CellScan scanWithGsmCell() {
        CellInfo cell = new CellInfo((byte) 1);
        cell.registered = true;
        cell.valid = true;
        cell.timestamp = System.currentTimeMillis();
        cell.mcc = "460";
        cell.mnc = "00";
        cell.lac = 4011;
        cell.cellId = 1234;
        CellScan scan = new CellScan();
        scan.cellEntries.add(cell);
        return scan;
    }

    private static void addAp(CellScan scan) {
        ApRecord ap = new ApRecord();
        ap.macLong = MAC;
        ap.timeMs = System.currentTimeMillis();
        ap.rssiValue = -60;
        scan.apEntries.add(ap);
    }

    /**
     * The AP row's id is the codec id of the encoded MAC, the same key the lookup derives from the
     * scan's ApRecord.
     */
    private static long apId() {
        return AppContext.codec.toId(ApRecord.encodeMac(MAC));
    }

    /**
     * Returns the column's value in the first row with that id, or −1 when there is no such row,
     * which is how deletions are detected. The cursor is closed even if reading fails.
     */
    private static int count(SqlDatabase database, String table, String column, String id) {
        QueryCursor cursor = database.query(table, new String[]{column}, "id=?", new String[]{id}, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void getLocationMergesStoredCellAndAp() {
        insertRow("CL", AppContext.codec.toId(CELL_KEY), 39.90, 116.30, 500, nowSec());
        insertRow("AP", apId(), 39.91, 116.31, 50, nowSec());
        CellScan scan = scanWithGsmCell();
        addAp(scan);

        ExtLocation fix = OfflineDownloader.getInstance().getLocation(scan, false, null);

        assertNotNull(fix);
        assertEquals("network", fix.provider);
        // Weights 1/500² and 1/50²: the AP counts a hundred times as much as the cell.
        assertEquals((39.90 + 100 * 39.91) / 101, fix.latitude, 1e-5);
        assertEquals((116.30 + 100 * 116.31) / 101, fix.longitude, 1e-5);
    }

    @Test
    public void rowsTheTablesLackComeFromTheOfflineDataServer() {
        // The cell is switched to 4321/12345, which has no stored row, so its data has to come
        // from the server.
        CellScan scan = scanWithGsmCell();
        ((CellInfo) scan.cellEntries.get(0)).lac = 4321;
        ((CellInfo) scan.cellEntries.get(0)).cellId = 12345;
        addAp(scan);

        ExtLocation fix = OfflineDownloader.getInstance().getLocation(scan, false, null);

        // The server's cell (500 m) and AP (30 m), weighted 1/acc²
        assertEquals((39.912 / 250000 + 39.91 / 900) / (1 / 250000.0 + 1 / 900.0), fix.latitude, 1e-5);
        // The fetched cell is also written to CL with its acc of 500, and exactly one request goes
        // to the repeatData path.
        assertEquals(500, count(OfflineDatabase.getInstance().readDb, "CL", "acc", String.valueOf(AppContext.codec.toId("460:0:4321:12345"))));
        assertEquals(1, server.requests("/v5/LoadOfflineData/repeatData").size());
    }

    @Test
    public void cdmaCellIsKeyedBySystemNetworkAndStation() {
        // A CDMA cell is keyed systemId:networkId:stationId. Its provider is "file", whereas the
        // merged cell-and-AP fix above reports "network".
        insertRow("CL", AppContext.codec.toId("13824:5:4011"), 30.5, 114.3, 300, nowSec());
        LacCellRecord cell = new LacCellRecord();
        cell.registered = true;
        cell.valid = true;
        cell.timestamp = System.currentTimeMillis();
        cell.systemId = 13824;
        cell.networkId = 5;
        cell.stationId = 4011;
        CellScan scan = new CellScan();
        scan.cellEntries.add(cell);

        ExtLocation fix = OfflineDownloader.getInstance().getLocation(scan, false, null);

        assertEquals("file", fix.provider);
        assertEquals(30.5, fix.latitude, 1e-6);
        assertEquals(114.3, fix.longitude, 1e-6);
    }

    @Test
    public void lookupRules() {
        long id = AppContext.codec.toId(CELL_KEY);
        // An unknown cell gives no fix (the lookup adds an empty row to learn it).
        assertNull(OfflineDownloader.getInstance().getLocation(scanWithGsmCell(), false, null));

        // A row from 8 days ago is used but marked stale.
        insertRow("CL", id, 39.9, 116.3, 400, nowSec() - 8 * 86400);
        // A row dated 8 × 86400 = 691200 s ago is still found but flagged stale, and it still
        // yields a fix.
        assertTrue(OfflineLocationProvider.queryCacheEntry(scanWithGsmCell()).stale);
        assertNotNull(OfflineDownloader.getInstance().getLocation(scanWithGsmCell(), false, null));

        // A row older than 180 days is not used, and is deleted.
        insertRow("CL", id, 39.9, 116.3, 400, nowSec() - 181 * 86400);
        assertFalse(OfflineLocationProvider.queryCacheEntry(scanWithGsmCell()).found);
        assertEquals(-1, count(OfflineDatabase.getInstance().readDb, "CL", "id", String.valueOf(id)));

        // A fix from the cell alone is refused when more than the cell is asked for.
        insertRow("CL", id, 39.9, 116.3, 400, nowSec());
        OfflineLocationProvider provider = (OfflineLocationProvider) OfflineDownloader.getInstance().third;
        assertNull(provider.getOfflineLocation(scanWithGsmCell(), 1, false));
    }

    @Test
    public void correctionDeletesRowsThatContradictAGoodFix() {
        long cellId = AppContext.codec.toId(CELL_KEY);
        // The cell lies about 11 km north of the fix; the AP 10 m from it.
        insertRow("CL", cellId, 40.0, 116.3, 100, nowSec());
        insertRow("AP", apId(), 39.90009, 116.3, 30, nowSec());
        CellScan scan = scanWithGsmCell();
        addAp(scan);
        // The provider is built directly and given its settings, request config and recency
        // comparator, instead of being taken from the downloader.
        OfflineLocationProvider provider = new OfflineLocationProvider();
        provider.settings = settings;
        provider.requestConfig = new DownloadConfig();
        provider.recencyComparator = new sort.ScanComparator(15);
        ExtLocation fix = new ExtLocation();
        fix.latitude = 39.9;
        fix.longitude = 116.3;
        fix.accuracy = 20;

        // Given a "gps" fix accurate to 20 m, the cell row disagreeing by about 11 km is deleted,
        // while the AP row about 10 m away keeps its acc of 30.
        provider.correctLocation(scan, fix, "gps");

        SqlDatabase db = OfflineDatabase.getInstance().readDb;
        assertEquals(-1, count(db, "CL", "id", String.valueOf(cellId)));
        assertEquals(30, count(db, "AP", "acc", String.valueOf(apId())));
    }

    @Test
    public void lookupsCountUsage() {
        insertRow("CL", AppContext.codec.toId(CELL_KEY), 39.9, 116.3, 400, nowSec());
        OfflineDownloader downloader = OfflineDownloader.getInstance();

        downloader.getLocation(scanWithGsmCell(), false, null);
        SqlDatabase events = EventDbHolder.getInstance().database;
        // Each lookup adds one to the cell's usage, both in the event database's ACL row, keyed
        // with underscores, and in the CL row's frequency column. Two lookups therefore leave 2 in
        // both.
        assertEquals(1, count(events, "ACL", "frequency", "460_0_4011_1234"));
        downloader.getLocation(scanWithGsmCell(), false, null);
        assertEquals(2, count(events, "ACL", "frequency", "460_0_4011_1234"));
        assertEquals(2, count(OfflineDatabase.getInstance().readDb, "CL", "frequency",
                String.valueOf(AppContext.codec.toId(CELL_KEY))));
    }

    @Test
    public void shutdownDetachesTheWorkerHandler() {
        OfflineDownloader downloader = OfflineDownloader.getInstance();
        // The first lookup gives the provider a worker handler. After shutdown the holder's
        // handler is null.
        downloader.getLocation(scanWithGsmCell(), false, null);
        OfflineLocationProvider provider = (OfflineLocationProvider) downloader.third;
        assertNotNull(provider.handlerHolder.handler);

        provider.shutdown();

        assertNull(provider.handlerHolder.handler);
    }
}
