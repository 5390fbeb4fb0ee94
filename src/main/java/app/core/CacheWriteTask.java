/*
 * Runs one of three storage jobs on a background task, picked by the action fixed at construction;
 * packet or chunks must be assigned before the task runs. Both write actions call
 * StorageUtil.writeBytes while holding the lock on the StorageUtil class, so two of these tasks
 * cannot write at the same time. Action 3 gets a request from CacheHelper, fills in any settings
 * initTask left unset, and hands the request back to CacheHelper for upload. Each branch catches
 * Throwable and logs it with a short tag rather than passing it to the caller.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Vector;

/**
 * action 1 writes the packet, 2 writes all chunks concatenated, and 3 uploads cached data. Any
 * other value does nothing.
 */
public final class CacheWriteTask extends AsyncTaskBase {
    public final int action;
    public final Context context;
    /**
     * Read only by action 1; while it is null, that action writes nothing.
     */
    public ReportPacket packet;
    /**
     * Raw list of ReportPacket read only by action 2; null entries are skipped.
     */
    public List chunks;

    public CacheWriteTask(Context context, int action) {
        this.context = context;
        this.action = action;
    }

    @Override
    public final void runTask() {
        if (action == 1) {
            try {
                if (this.context != null) {
                    if (this.packet != null) {
                        // Both fields are public and can be reassigned, so they are read again
                        // inside the lock and the write uses those local copies.
                        synchronized (StorageUtil.class) {
                            Context currentContext = this.context;
                            if (currentContext != null) {
                                ReportPacket reportPacket = this.packet;
                                if (reportPacket != null) {
                                    StorageUtil.writeBytes(currentContext, reportPacket.encode());
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                Log2.error("stm", "as", e);
            }
        } else if (action == 2) {
            try {
                synchronized (StorageUtil.class) {
                    // If an encode fails partway, nothing is written and the stored chunks stay.
                    byte[] bytes = new byte[0];
                    if (this.chunks != null) {
                        if (this.context != null) {
                            ByteArrayOutputStream outputStream = null;
                            try {
                                outputStream = new ByteArrayOutputStream();
                                for (ReportPacket packet : (List<ReportPacket>) this.chunks) {
                                    if (packet != null) {
                                        outputStream.write(packet.encode());
                                    }
                                }
                                // All packets go out as one array in one write: two packets
                                // encoding to 3 and 5 bytes give one 8-byte array.
                                bytes = outputStream.toByteArray();
                            } catch (Throwable e) {
                                Log2.error("stm", "aStB", e);
                                // Returning here leaves runTask and releases the lock; the finally
                                // block still closes the stream first.
                                return;
                            } finally {
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (Throwable closeError) {
                                        closeError.printStackTrace();
                                    }
                                }
                            }
                            // An empty chunk list still reaches this call, with a zero-length
                            // array.
                            StorageUtil.writeBytes(this.context, bytes);
                        }
                    }
                }
            } catch (Throwable e) {
                Log2.error("stm", "apb", e);
            }
        } else if (action == 3) {
            try {
                if (this.context != null) {
                    CacheRequest newTask = CacheHelper.newTask();
                    Vector pendingItems = UploadQueue.items;
                    // The checks that follow only fill in fields that initTask left null or empty.
                    CacheHelper.initTask(this.context, newTask, "e", 1000, 307200, "2");
                    if (newTask.transform == null) {
                        // The chain is built from the inside out: each WrappedTransform wraps the
                        // step before it, so outputStep, holding the ByteArrayOutputStream, is the
                        // outermost and base the innermost.
                        Transform base = new Transform();
                        Transform root = new Transform(base);
                        WrappedTransform modeStep = new WrappedTransform(root, 1);
                        modeStep.param = new TransformMode(4);
                        WrappedTransform contextStep = new WrappedTransform(modeStep, 2);
                        contextStep.param = this.context;
                        WrappedTransform outputStep = new WrappedTransform(contextStep, 0);
                        outputStep.param = new ByteArrayOutputStream();
                        newTask.transform = outputStep;
                    }
                    // Set on every run, replacing whatever initTask put there; 3600000 ms is one
                    // hour.
                    newTask.intervalMillis = 3600000;
                    if (TextUtils.isEmpty(newTask.cacheKey)) {
                        newTask.cacheKey = "cKey";
                    }
                    // The gate is built from the interval and key set just above, so those
                    // assignments must come before it.
                    if (newTask.trafficMonitor == null) {
                        int intervalMillis = newTask.intervalMillis;
                        String cacheKey = newTask.cacheKey;
                        String tag = newTask.tag;
                        // The last size is in bytes, taken from a kilobyte count: sizeKb 50 gives
                        // 51200.
                        UploadQuota quota = new UploadQuota(new QuotaConfig(this.context, StorageUtil.enabled, 20480, 20480, "staticUpdate", StorageUtil.sizeKb * 1024));
                        quota.tag = tag;
                        newTask.trafficMonitor = new UploadGate(this.context, intervalMillis, cacheKey, quota);
                    }
                    CacheHelper.uploadCachedData(newTask);
                }
            } catch (Throwable e) {
                Log2.error("stm", "usd", e);
            }
        }
    }
}
