package app.lazy;

import android.os.Handler;
import android.os.Message;

import R0.TypedHolder;

import app.context.RecordStoreSlot;
import app.record.MetricRecord;
import app.upload.BatchUploader;
import app.upload.Sizer;

/**
 * Kind 22: runs BatchUploader's posted work on its looper. 1 adds an item, 2 is the delay timer's
 * flush, 3 the final flush of release (segments) or stop (records), 4 the start.
 */
public final class BatchUploaderCallback implements Handler.Callback {
    public final Object owner;
    public final int kind;

    public BatchUploaderCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message msg) {
        BatchUploader uploader = (BatchUploader) owner;
        // The record store's holder is an UploadPolicy too; what it holds tells the two apart.
        boolean segments = !(uploader.policy instanceof TypedHolder && ((TypedHolder) uploader.policy).target instanceof RecordStoreSlot);
        switch (msg.what) {
            case 1:
                if (msg.obj instanceof MetricRecord) {
                    uploader.addRecord((MetricRecord) msg.obj);
                } else {
                    uploader.addSegment((Sizer) msg.obj);
                }
                return true;
            case 2:
                if (segments) {
                    uploader.uploadPending();
                } else {
                    uploader.saveToDatabase();
                }
                return true;
            case 3:
                if (segments) {
                    uploader.uploadPending();
                    uploader.policy = null;
                } else {
                    uploader.saveToDatabase();
                }
                return true;
            case 4:
                uploader.policy.getClass();
                return true;
            default:
                return false;
        }
    }
}
