package cancel;

import android.os.Handler;

import app.download.OfflineDownloader;
import camerax.utils.PendingCompleter;

/**
 * Kind 8: a handler future was cancelled, so its pending callable is taken off the handler.
 */
public final class CancelTask implements Runnable {
    public final Object target;
    public final int kind;

    public CancelTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 8) {
            OfflineDownloader future = (OfflineDownloader) target;
            ((Handler) future.first).removeCallbacks((PendingCompleter) future.third);
        }
    }
}
