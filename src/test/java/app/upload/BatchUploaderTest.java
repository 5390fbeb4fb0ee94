/*
 * Tests BatchUploader along two paths. The first is a queue that sends lists of items to an
 * UploadPolicy on a Looper, driven by a size limit and a timer. The second buffers MetricRecords
 * and writes them to a SQLite-backed RecordStore. The queue tests start the uploader with a
 * RecordingPolicy on the main Looper and advance time through Robolectric's shadow Looper, so
 * timer flushes happen only when the test idles it. The record tests never call start; they give
 * the uploader a holder over a RecordStoreSlot, then check the store's byte counters and read its
 * base table back with raw SQL.
 */
package app.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import app.context.RecordStoreSlot;
import app.database.SqlStore;
import app.record.MetricRecord;
import app.record.RecordStore;
import R0.TypedHolder;
import app.thread.CallContext;
import app.tunnel.ByteArraySizer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatchUploaderTest {
    /** Records each batch it is given; limit 1000, delay 60 s. */
    static final class RecordingPolicy implements UploadPolicy {
        final List<List<Object>> batches = new ArrayList<>();
        /**
         * Tests flip this to make isReadyToUpload decline a batch; the pending byte count passed
         * in is ignored.
         */
        boolean ready = true;

        @Override
        public long getLimit() {
            return 1000L;
        }

        @Override
        public long getInterval() {
            return 60000L;
        }

        @Override
        public boolean isReadyToUpload(long pendingBytes) {
            return ready;
        }

        @Override
        public void upload(ArrayList segments) {
            // Copies the list, so the recorded batch stays intact if the uploader later clears or
            // reuses its own list.
            batches.add(new ArrayList<>(segments));
        }
    }

    /**
     * Builds a queue item with length zero bytes of payload; the size tests count each one as
     * length plus 24.
     */
    private static ByteArraySizer item(int length) {
        ByteArraySizer sizer = new ByteArraySizer();
        sizer.data = new byte[length];
        return sizer;
    }

    /**
     * Starts on the main Looper, so posted work and the interval timer run only when a test idles
     * the shadow Looper.
     */
    private static BatchUploader started(RecordingPolicy policy) {
        BatchUploader uploader = new BatchUploader();
        uploader.start(policy, new CallContext(Looper.getMainLooper()));
        return uploader;
    }

    @Test
    public void batchFlushesWhenSizeReachesLimit() {
        RecordingPolicy policy = new RecordingPolicy();
        BatchUploader uploader = started(policy);
        // 376 bytes + 24 = 400 each: 800 waits, 1200 reaches the limit.
        uploader.enqueue(item(376));
        uploader.enqueue(item(376));
        assertEquals(0, policy.batches.size());
        // The third enqueue flushes within the call itself, with no Looper idling, and that one
        // batch carries all three items.
        uploader.enqueue(item(376));
        assertEquals(1, policy.batches.size());
        assertEquals(3, policy.batches.get(0).size());
        assertEquals(0L, uploader.pendingBytes);
        // The cancelled timer does not flush again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(1, policy.batches.size());
    }

    @Test
    public void batchFlushesAfterIntervalAndDropsDeclinedOrLateItems() {
        RecordingPolicy policy = new RecordingPolicy();
        BatchUploader uploader = started(policy);
        uploader.enqueue(item(10));
        // At 59 s the 60 s interval has not passed; one more second fires the timer and sends the
        // single 10-byte item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(0, policy.batches.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, policy.batches.size());

        // A declined batch is cleared, not retried.
        policy.ready = false;
        uploader.enqueue(item(10));
        // The timer still fires, but the declining policy records no batch, and the pending count
        // is reset to zero anyway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, policy.batches.size());
        assertEquals(0L, uploader.pendingBytes);

        // release flushes what is pending; later items are dropped.
        policy.ready = true;
        uploader.enqueue(item(10));
        // release sends the one pending 10-byte item at once, without waiting for the interval.
        uploader.release();
        assertEquals(2, policy.batches.size());
        // 2000 bytes is over the limit and 60 s then pass, yet no third batch appears: after
        // release, the uploader flushes neither on size nor on time.
        uploader.enqueue(item(2000));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(2, policy.batches.size());
    }

    @Test
    public void itemsFromAnotherThreadArriveOnTheLooper() throws Exception {
        RecordingPolicy policy = new RecordingPolicy();
        BatchUploader uploader = started(policy);
        // Although 2000 bytes exceeds the limit, enqueuing off the main thread does not flush
        // during the call; the batch appears only once the main Looper runs the posted work.
        Thread thread = new Thread(() -> uploader.enqueue(item(2000)));
        thread.start();
        thread.join();
        assertEquals(0, policy.batches.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, policy.batches.size());
    }

    private static RecordStore store() {
        return new RecordStore(new SqlStore(RuntimeEnvironment.getApplication(), "records.db"));
    }

    /**
     * The uploader is never started, because these tests use only addRecord and saveToDatabase,
     * which reach the store through the holder set as the policy.
     */
    private static BatchUploader recordUploader(RecordStore store) {
        RecordStoreSlot slot = new RecordStoreSlot();
        slot.store = store;
        BatchUploader uploader = new BatchUploader();
        uploader.policy = new TypedHolder(slot, 0);
        return uploader;
    }

    /**
     * Writes the type into the first payload byte, so a row read back can be matched to its
     * record; length must be at least 1.
     */
    private static MetricRecord record(int type, int length) {
        MetricRecord record = new MetricRecord();
        record.type = type;
        record.data = new byte[length];
        record.data[0] = (byte) type;
        return record;
    }

    @Test
    public void recordsAreSavedWithDataAndTypeAt10KiB() {
        RecordStore store = store();
        BatchUploader uploader = recordUploader(store);
        // 5000 + 17 twice is 10034, under 10240; the third makes 15051.
        uploader.addRecord(record(0, 5000));
        uploader.addRecord(record(3, 5000));
        // The buffered total of 10034 is still below 10240, so nothing has been written and both
        // counters stay zero.
        assertEquals(0L, store.defaultBytes + store.otherBytes);
        uploader.addRecord(record(0, 5000));
        // Once flushed, the type 0 records count in defaultBytes (2 × 5017) and the type 3 record
        // in otherBytes.
        assertEquals(10034L, store.defaultBytes);
        assertEquals(5017L, store.otherBytes);
        try (Cursor cursor = store.database.db.rawQuery("SELECT type, size, data FROM base ORDER BY ID", null)) {
            assertEquals(3, cursor.getCount());
            // Rows are ordered by ID, so position 1 is the second record added, the type 3 one.
            cursor.moveToPosition(1);
            assertEquals(3, cursor.getInt(0));
            assertEquals(5017L, cursor.getLong(1));
            byte[] data = cursor.getBlob(2);
            assertEquals(5000, data.length);
            assertEquals(3, data[0]);
        }
    }

    @Test
    public void storeStaysUnder10MiBByDroppingOldestRecords() {
        SqlStore sql = new SqlStore(RuntimeEnvironment.getApplication(), "records.db");
        // Seeds two rows whose size column claims 5 MiB each while holding one data byte, so the
        // store starts at 10 MiB without writing that much data.
        sql.db.execSQL("CREATE TABLE IF NOT EXISTS base (ID INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, size INTEGER, data BLOB)");
        for (int i = 0; i < 2; i++) {
            ContentValues values = new ContentValues();
            values.put("type", 0);
            values.put("size", 5L * 1024L * 1024L);
            values.put("data", new byte[]{(byte) i});
            sql.db.insert("base", null, values);
        }
        RecordStore store = new RecordStore(sql);
        // The constructor sums the size column of the existing rows: 2 × 5 MiB.
        assertEquals(10L * 1024L * 1024L, store.defaultBytes);
        BatchUploader uploader = recordUploader(store);
        uploader.addRecord(record(0, 100));
        // The 117-byte record is below the 10 KiB threshold, so saveToDatabase is what forces the
        // write.
        uploader.saveToDatabase();
        // The oldest 5 MiB row goes; the second old row and the new record stay.
        assertEquals(5L * 1024L * 1024L + 117L, store.defaultBytes);
        assertTrue(store.defaultBytes + store.otherBytes < 10L * 1024L * 1024L);
        try (Cursor cursor = sql.db.rawQuery("SELECT data FROM base ORDER BY ID", null)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            // The remaining first row holds data {1}, so the removed row was the one inserted with
            // i = 0.
            assertArrayEquals(new byte[]{1}, cursor.getBlob(0));
        }
    }
}
