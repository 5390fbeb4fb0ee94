package callbacks;

import android.os.Looper;
import android.os.Message;
import android.os.Handler;

import offline.worker.HandlerHolder;

/**
 * The message handling of a worker. Kind 7, the offline downloader's worker: message 4 ends it.
 */
public final class HolderCallback implements Handler.Callback {
    public final HandlerHolder holder;
    public final int kind;

    public HolderCallback(HandlerHolder holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (kind == 7 && msg.what == 4) {
            Looper.myLooper().quit();
            return true;
        }
        return false;
    }
}
