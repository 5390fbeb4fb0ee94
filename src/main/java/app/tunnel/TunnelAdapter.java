/*
 * Adapts an upload timer's callbacks to one of two tunnel owners. Type 0 treats owner as a
 * TunnelState and accepts Payload tasks; any other type treats it as a DataTunnel and accepts
 * Record tasks. upload sends the task's bytes through CommonUtils.upload, onUploadProgress reports
 * the task's endId to the owner's uploader, and getUploadInterval reads timeGapOfAutoUpload from
 * the owner's config. resetUploadTime changes only TunnelState owners. The owner must already be
 * started, since these methods read its uploader or config.
 */
package app.tunnel;

import app.upload.UploadResult;

import app.util.CommonUtils;

import app.timing.Clock;

import app.text.TimeUtils;

import org.json.JSONObject;

public final class TunnelAdapter {
    /**
     * 0 selects the TunnelState branch; every other value, including the 1 that DataTunnel passes,
     * selects DataTunnel.
     */
    public final int type;
    /**
     * Cast on each call according to type, so it must be a TunnelState when type is 0 and a
     * DataTunnel otherwise.
     */
    public final Object owner;

    public TunnelAdapter(Object owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    private final void onStart() {
    }

    private final void onStop() {
    }

    /**
     * A task of the wrong class yields UploadResult.DEFAULT. The upload tag is the uploader's table
     * name for the owner's retryCount.
     */
    public final UploadResult upload(Object task) {
        switch (this.type) {
            case 0: {
                TunnelState tunnelState = (TunnelState) this.owner;
                if (task instanceof Payload) {
                    Payload payload = (Payload) task;
                    // Only the task's bytes are sent; its endId is used later by onUploadProgress.
                    String tag = tunnelState.uploader.tableNameFor(tunnelState.retryCount);
                    byte[] bytes = payload.bytes;
                    ((JSONObject) tunnelState.config.value).optInt("uploadTimeout", 120000);
                    return CommonUtils.upload(bytes, tag);
                }
                return UploadResult.DEFAULT;
            }
            default: {
                DataTunnel dataTunnel = (DataTunnel) this.owner;
                if (task instanceof Record) {
                    Record record = (Record) task;
                    String tag = dataTunnel.uploader.tableNameFor(dataTunnel.retryCount);
                    byte[] bytes = record.bytes;
                    dataTunnel.config.json.optInt("uploadTimeout", 120000);
                    return CommonUtils.upload(bytes, tag);
                }
                return UploadResult.DEFAULT;
            }
        }
    }

    /**
     * Both branches return the same value: the shared Clock's elapsed time converted to
     * milliseconds, read while holding the clock's monitor.
     */
    public final long getLastUploadDelay() {
        switch (this.type) {
            case 0: {
                ((TunnelState) this.owner).config.getClass();
                Clock clock = Clock.INSTANCE;
                long millis;
                synchronized (clock) {
                    millis = TimeUtils.toMillis(clock.elapsedNanos());
                }
                return millis;
            }
            default: {
                ((DataTunnel) this.owner).config.getClass();
                Clock clock = Clock.INSTANCE;
                long millis;
                synchronized (clock) {
                    millis = TimeUtils.toMillis(clock.elapsedNanos());
                }
                return millis;
            }
        }
    }

    /**
     * timeGapOfAutoUpload defaults to 900000 ms for both owners. TunnelState keeps its JSONObject
     * in ConfigHolder.value, while DataTunnel exposes it as config.json.
     */
    public final long getUploadInterval() {
        switch (this.type) {
            case 0:
                return ((JSONObject) ((TunnelState) this.owner).config.value).optLong("timeGapOfAutoUpload", 900000);
            default:
                return ((DataTunnel) this.owner).config.json.optLong("timeGapOfAutoUpload", 900000);
        }
    }

    /**
     * A task of the wrong class is ignored, so only Payload progress (type 0) or Record progress
     * (other types) reaches markUploaded.
     */
    public final void onUploadProgress(int progress, Object task) {
        switch (this.type) {
            case 0:
                if (task instanceof Payload) {
                    Payload payload = (Payload) task;
                    TunnelState tunnelState = (TunnelState) this.owner;
                    // Reports the batch's endId, retryCount and progress back to the uploader.
                    tunnelState.uploader.markUploaded(payload.endId, tunnelState.retryCount, progress);
                }
                return;
            default:
                if (task instanceof Record) {
                    Record record = (Record) task;
                    DataTunnel dataTunnel = (DataTunnel) this.owner;
                    dataTunnel.uploader.markUploaded(record.endId, dataTunnel.retryCount, progress);
                }
                return;
        }
    }

    /**
     * Setting lastId to -1 lets TaskWrapper.upload merge new counts into any recent row again,
     * because the table's autoincrement IDs all exceed -1. DataTunnel owners are left unchanged.
     */
    public final void resetUploadTime() {
        if (this.type == 0) {
            ((TunnelState) this.owner).lastId = -1L;
        }
    }
}
