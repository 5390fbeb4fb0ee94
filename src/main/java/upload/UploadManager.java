package upload;

import android.os.SystemClock;

/**
 * Runs the upload at most once per minInterval; calls in between are dropped.
 */
public final class UploadManager {
    public final Runnable upload;
    public final long minInterval;
    public long lastRun = Long.MIN_VALUE;

    public UploadManager(Runnable upload, long minInterval) {
        this.upload = upload;
        this.minInterval = minInterval;
    }

    public void throttle() {
        long now = SystemClock.elapsedRealtime();
        if (lastRun != Long.MIN_VALUE && now - lastRun < minInterval) {
            return;
        }
        lastRun = now;
        upload.run();
    }
}
