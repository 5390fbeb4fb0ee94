/*
 * Buffers items and flushes them in batches. Segments go to an UploadPolicy once their summed size
 * reaches its limit or its interval elapses. MetricRecords are written to a RecordStore after
 * 10240 bytes or 60 seconds. start must run first to create the dispatch session; enqueue then
 * handles items directly on the session's looper or posts them as message 1, and stop or release
 * end the session. A read/write lock guards state and session, while pending, pendingBytes and
 * scheduled are read and written outside it.
 */
package app.upload;

import camerax.utils.CameraUtils;

import app.core.AppContext;
import app.context.RecordStoreSlot;

import app.runtime.RecordEntry;
import R0.TypedHolder;

import metrics.Metrics;

import app.db.DbException;

import app.core.DispatchHolder;

import app.thread.CallContext;

import app.lazy.BatchUploaderCallback;

import app.record.MetricRecord;
import app.record.RecordStore;

import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class BatchUploader {
    // UploadPolicy for segments, TypedHolder for records
    public Object policy;

    /**
     * Items waiting to be flushed; pendingBytes holds their summed size.
     */
    public Object pending;

    public ReentrantReadWriteLock lock;
    /**
     * 0 before start, 1 while running, 2 after stop or release. Nothing here sets it back to 0, so
     * a stopped uploader cannot be started again.
     */
    public int state;

    public long pendingBytes;
    /**
     * DispatchHolder bound to the caller's looper. It is null before start and after stop or
     * release, and while it is null enqueue drops every item.
     */
    public Object session;
    /**
     * True while a delayed message 2 is queued, so each batch gets only one timed flush.
     */
    public boolean scheduled;

    /**
     * Ends the session like stop, but flushes through uploadPending instead of the database and
     * then clears policy. It acts only in state 1, so a second call, or a call before start, does
     * nothing.
     */
    public void release() {
        lock.writeLock().lock();
        try {
            if (state == 1) {
                state = 2;
                ((DispatchHolder) session).removeAllCallbacks();
                // After queued callbacks are removed, a caller on the session's looper flushes in
                // place; any other thread posts message 3 instead.
                if (Looper.myLooper() == ((CallContext) ((DispatchHolder) session).callContext).looper) {
                    uploadPending();
                    // getClass throws NullPointerException when policy is null, before the field
                    // is cleared.
                    policy.getClass();
                    policy = null;
                } else {
                    ((DispatchHolder) session).sendEmptyMessage(3);
                }
                // Clearing the session under the write lock makes later enqueue calls skip their
                // item.
                session = null;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * The read lock keeps stop or release from clearing the session mid-call. On the looper thread
     * a MetricRecord goes to addRecord and any other Sizer goes to addSegment; from other threads
     * the item is posted as message 1.
     */
    public void enqueue(Sizer item) {
        try {
            lock.readLock().lock();
            if (session != null) {
                if (Looper.myLooper() == ((CallContext) ((DispatchHolder) session).callContext).looper) {
                    if (item instanceof MetricRecord) {
                        addRecord((MetricRecord) item);
                    } else {
                        addSegment(item);
                    }
                } else {
                    ((DispatchHolder) session).sendMessageWithObj(1, item);
                }
            }
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Only a call made in state 0 takes effect. It stores the policy, builds the session for
     * callContext's looper through the handler factory, and moves to state 1. A null callContext
     * throws before the lock is taken.
     */
    public void start(UploadPolicy uploadPolicy, CallContext callContext) {
        if (callContext == null) {
            throw new RuntimeException("business " + "和" + " looper 都不能为 null");
        }
        try {
            lock.writeLock().lock();
            if (state == 0) {
                policy = uploadPolicy;
                session = AppContext.handlerFactory.create(callContext, new BatchUploaderCallback(this, 22));
                // Off the looper thread, message 4 is posted instead of checking the policy in
                // place.
                if (Looper.myLooper() == callContext.looper) {
                    policy.getClass();
                } else {
                    ((DispatchHolder) session).sendEmptyMessage(4);
                }
                state = 1;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Same shutdown as release, except the final flush is saveToDatabase, which expects policy to
     * hold the record-mode TypedHolder.
     */
    public void stop() {
        lock.writeLock().lock();
        try {
            if (state == 1) {
                state = 2;
                ((DispatchHolder) session).removeAllCallbacks();
                if (Looper.myLooper() == ((CallContext) ((DispatchHolder) session).callContext).looper) {
                    saveToDatabase();
                } else {
                    ((DispatchHolder) session).sendEmptyMessage(3);
                }
                session = null;
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * Example with a limit of 1000: sizes 400 then 700 total 1100, which reaches the limit, so the
     * queued message 2 is removed and the batch uploads at once. A lone 400 only schedules message
     * 2 after getInterval.
     */
    public void addSegment(Sizer segment) {
        ReentrantReadWriteLock readWriteLock = lock;
        ArrayList batch = (ArrayList) pending;
        batch.add(segment);
        long previous = this.pendingBytes;
        long latest = segment.size();
        this.pendingBytes = latest + previous;
        long policyLimit = ((UploadPolicy) policy).getLimit();
        if (latest + previous >= policyLimit) {
            try {
                // The read lock is reentrant, so taking it again works when enqueue already holds
                // it.
                readWriteLock.readLock().lock();
                if (session != null)
                    ((DispatchHolder) session).removeMessages(2);
            } finally {
                readWriteLock.readLock().unlock();
            }
            uploadPending();
            return;
        }

        if (!scheduled) {
            try {
                readWriteLock.readLock().lock();
                if (session != null)
                    ((DispatchHolder) session).sendEmptyMessageDelayed(((UploadPolicy) policy).getInterval(), 2);
            } finally {
                readWriteLock.readLock().unlock();
            }
            scheduled = true;
            return;
        }
    }

    /**
     * The batch is cleared and the byte count reset even when isReadyToUpload refuses, so a
     * refused batch is discarded, not retried.
     */
    public void uploadPending() {
        ArrayList batch = (ArrayList) pending;
        scheduled = false;
        if (((UploadPolicy) policy).isReadyToUpload(pendingBytes))
            ((UploadPolicy) policy).upload(batch);
        batch.clear();
        pendingBytes = 0;
    }

    /**
     * Each record counts its data length plus 17 bytes, or 17 alone when data is null. Example:
     * three records of 3400 bytes add 3417 each; the third brings the total to 10251, which
     * reaches 10240, so metric 100802 is recorded and the batch is saved at once. Smaller totals
     * only schedule message 2 after 60000 ms, and only if none is pending.
     */
    public void addRecord(MetricRecord metric) {
        // Records are saved to the database once 10KB accumulate
        ReentrantReadWriteLock readWriteLock = lock;
        ((ArrayList) pending).add(metric);

        long previous = this.pendingBytes;
        byte[] data = metric.data;
        long total = this.pendingBytes = 17L + (data == null ? 0L : (long) data.length) + previous;
        policy.getClass();
        long limit = 10240L;

        if (total >= limit) {
            Metrics.record(100802);
            try {
                readWriteLock.readLock().lock();
                if (session != null)
                    ((DispatchHolder) session).removeMessages(2);
            } finally {
                readWriteLock.readLock().unlock();
            }

            saveToDatabase();
        } else if (!scheduled) {
            try {
                readWriteLock.readLock().lock();
                if (session != null) {
                    policy.getClass();
                    ((DispatchHolder) session).sendEmptyMessageDelayed(60000L, 2);
                }
            } finally {
                readWriteLock.readLock().unlock();
            }
            scheduled = true;
        }
    }

    /**
     * Makes room in the store when needed, then turns each MetricRecord into a RecordEntry and
     * inserts them all into the "base" table in one call.
     */
    public void saveToDatabase() {
        scheduled = false;
        TypedHolder holder = (TypedHolder) policy;
        long bytes = this.pendingBytes;
        RecordStore store = (RecordStore) ((RecordStoreSlot) holder.target).store;

        // Cap DB at 10MB even with current batch
        boolean trim;
        // Byte counts at or above this bound skip the sum and always trim.
        if (bytes < 4611686018427387903L) {
            trim = store.defaultBytes + store.otherBytes + bytes >= 10L * 1024L * 1024L;
        } else {
            trim = true;
        }

        if (trim) {
            // At least 200 KiB is freed: a 5000-byte batch asks for 204800 bytes, and a
            // 300000-byte batch asks for 300000. The first pass passes false, and only a shortfall
            // is retried with true.
            long toFree = Math.max(200L * 1024L, bytes);
            try {
                // clean local database
                long freed = store.freeSpace(toFree, false);
                if (freed < toFree) {
                    store.freeSpace(toFree - freed, true);
                }
            } catch (Exception e) {
                CameraUtils.logThrowable("DbManager", e);
                ((ArrayList) this.pending).clear();
                this.pendingBytes = 0L;
                return;
            }
        }

        TypedHolder currentHolder = (TypedHolder) this.policy;
        ArrayList records = (ArrayList) this.pending;
        currentHolder.getClass();
        if (records != null && records.size() != 0) {
            RecordStore recordStore = (RecordStore) ((RecordStoreSlot) currentHolder.target).store;
            try {
                System.currentTimeMillis();
                ArrayList entries = new ArrayList<>();
                int size = records.size();
                long defaultBytes = 0L;
                long otherBytes = 0L;
                int i = 0;
                while (i < size) {
                    MetricRecord record = (MetricRecord) records.get(i);
                    i++;
                    RecordEntry entry = new RecordEntry(0);
                    byte[] data = record.data;
                    entry.data = data;
                    entry.type = record.type;
                    // The entry size matches the count addRecord added to pendingBytes.
                    entry.size = data == null ? 17L : data.length + 17;
                    entries.add(entry);
                    // Type 0 records are tallied in defaultBytes and every other type in
                    // otherBytes, which the trim check sums.
                    if (record.type == 0) {
                        defaultBytes += entry.size;
                        continue;
                    }
                    otherBytes += entry.size;
                }
                recordStore.database.insertAll("base", entries);
                // The counters grow only after insertAll returns. A DbException goes to
                // onDatabaseError, any other exception is logged, and in both cases the counters
                // stay unchanged.
                recordStore.defaultBytes += defaultBytes;
                recordStore.otherBytes += otherBytes;
            } catch (DbException e) {
                recordStore.onDatabaseError();
            } catch (Exception e) {
                CameraUtils.logWarning("DbManager", CameraUtils.stackTraceToString(e));
            }
        }
        ((ArrayList) this.pending).clear();
        // The batch is cleared whether the insert succeeded or failed.
        this.pendingBytes = 0L;
    }

    /**
     * Starts in state 0 with an empty list and a fresh lock; start must be called before any item
     * is accepted.
     */
    public BatchUploader() {
        this.state = 0;
        this.lock = new ReentrantReadWriteLock();
        this.pending = new ArrayList<>();
    }

    public BatchUploader(int i) {}
}
